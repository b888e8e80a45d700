/*
 * Collects the string constants that let a client and an activation service exchange intents: the
 * target package names, intent action names, and the extra keys under which values travel. Sender
 * and receiver must use the same constant for each key, because Android looks up intent extras and
 * matches actions by exact string.
 */
package com.xiaomi.accountsdk.activate;

public class ActivateIntent {
	public static final String ACTIVATE_PACKAGE_NAME = "com.xiaomi.simactivate.service";

	/**
	 * Second package name kept next to ACTIVATE_PACKAGE_NAME; the caller decides which one an
	 * intent targets.
	 */
	public static final String ACTIVATE_PACKAGE_NAME_LEGACY = "com.xiaomi.xmsf";

	public static final String EXTRA_SIM_ID = "extra_simId";
	public static final String EXTRA_CALLBACK = "EXTRA_CALLBACK";

	/**
	 * Intent filters match action strings exactly, so changing any value here breaks peers built
	 * against the old string.
	 */
	public static final String ACTION_BIND_ACTIVATE_SERVICE = "com.xiaomi.simactivate.service.action.BIND";
	public static final String ACTION_SET_ACTIVATE_PROGRESS_CALLBACK = "com.xiaomi.action.ACTION_SET_ACTIVATE_PROGRESS_CALLBACK";
	public static final String ACTION_PROMPT_ACTIVATE_SIM = "com.xiaomi.action.PROMPT_ACTIVATE_SIM";
	public static final String ACTION_ACTIVATE_SIM_COMMEND = "com.xiaomi.activate.service.ACTION_ACTIVATE_SIM_COMMEND";

	/**
	 * This action goes with the four extras below, which describe a received activation SMS:
	 * message id, sender address, the vkey1 value and the SIM slot index.
	 */
	public static final String ACTION_ACTIVATION_SMS_RECEIVED = "com.xiaomi.action.ACTIVATION_SMS_RECEIVED";
	public static final String EXTRA_ACTIVATION_SMS_MSG_ID = "extra_msg_id";
	public static final String EXTRA_ACTIVATION_SMS_ADDRESS = "extra_address";
	public static final String EXTRA_ACTIVATION_SMS_VKEY1 = "extra_vkey1";
	public static final String EXTRA_ACTIVATION_SMS_SIM_INDEX = "extra_sim_index";

	/**
	 * Extra keys carried with activation prompts and results, such as the phone number, error
	 * code, method and reason.
	 */
	public static final String EXTRA_ACTIVATE_INTRO = "extra_activate_intro";
	public static final String EXTRA_ACTIVATE_PROMPT_ONLY = "extra_activate_prompt_only";
	public static final String EXTRA_ACTIVATE_FEATURE_INDICES = "extra_activate_feature_indices";
	public static final String EXTRA_ACTIVATE_FEATURE_INDEX = "extra_activate_feature_index";
	public static final String EXTRA_ACTIVATE_PHONE = "extra_activate_phone";
	public static final String EXTRA_ACTIVATE_DEFAULT_PHONE_NUMBER = "extra_activate_default_phone_number";
	public static final String EXTRA_ACTIVATE_NOTIFY_TIME = "extra_activate_notify_time";
	public static final String EXTRA_ACTIVATE_PROMPT_RESPONSE = "extra_activate_prompt_extra";
	public static final String EXTRA_ACTIVATE_ERROR_CODE = "extra_activate_err_code";
	public static final String EXTRA_ACTIVATE_METHOD = "extra_activate_method";
	public static final String EXTRA_ACTIVATE_REASON = "extra_activate_reason";

	public static final String EXTRA_SIM_INSERTED = "extra_sim_inserted";
	public static final String EXTRA_SIM_ACTIVATE_STATUS = "extra_sim_inserted";
	/**
	 * Holds the same key string as EXTRA_ACTIVATION_SMS_SIM_INDEX, so either constant reads and
	 * writes the same extra.
	 */
	public static final String EXTRA_SIM_INDEX = "extra_sim_index";
	public static final String EXTRA_SIM_PASS_TOKEN = "extra_sim_pass_token";

	/**
	 * These keys are short, generic strings, so no other extra in the same intent should use
	 * user_name or user_id.
	 */
	public static final String EXTRA_XIAOMI_ACCOUNT_NAME = "user_name";
	public static final String EXTRA_XIAOMI_ACCOUNT_USER_ID = "user_id";

	public static final String ACTION_ACTIVATE_STATUS_CHANGED = "com.xiaomi.action.ACTIVATE_STATUS_CHANGED";

	public static final String EXTRA_ACTIVATE_SOURCE = "extra_activate_source";

	public static final String ACTION_LEGACY_ACTIVATE_MIGRATION_IN = "com.xiaomi.action.ACTIVATE_DATA_MIGRATION_IN";
	public static final String ACTION_LEGACY_ACTIVATE_MIGRATION_OUT = "com.xiaomi.action.ACTIVATE_DATA_MIGRATION_OUT";

	public static final String ACTION_MICLOUD_SIM_STATE_CHANGED = "com.xiaomi.action.MICLOUD_SIM_STATE_CHANGED";

	/**
	 * 该Action已废弃
	 **/
	@Deprecated
	public static String ACTION_ACTIVATE_PHONE = "android.intent.action.XIAOMI_ACTIVATE_PHONE";

}
