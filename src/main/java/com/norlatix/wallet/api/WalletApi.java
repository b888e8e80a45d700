/*
 * Holds string constants for the wallet, plus one int flag in the nested Flags class. The strings
 * are a few host and document addresses, "norlatix." service identifiers, relative API paths,
 * upper-case page identifiers and many camelCase keys. Every field is public static final and set
 * from a literal, so each is a compile-time constant that the Java compiler copies into every
 * class that reads it. Editing a value therefore reaches a caller only once that caller is
 * recompiled too. Extending CommonConstants makes the inherited constants reachable through
 * WalletApi as well, and a field declared here with an inherited name hides the parent's field.
 */
package com.norlatix.wallet.api;

public class WalletApi extends com.norlatix.common.data.CommonConstants {
    /**
     * A bare host name with no scheme, port or path, so it is not a usable address by itself;
     * combining it with https below needs the separator in between, as in https + "://" +
     * appDomain.
     */
    public static final String appDomain = "app.wallet.example";
    /**
     * Holds only the scheme word, with no colon or slashes, so plain concatenation with a host
     * gives no valid address unless "://" is inserted between them.
     */
    public static final String https = "https";
    /**
     * Complete absolute addresses with scheme and host already in place, unlike the relative api/
     * paths further down, which have neither and must be resolved against some base.
     */
    public static final String cnHelpDocUrl = "https://static.wallet.example/doc_wallet/cn.html";
    public static final String privacyPolicyUrl = "https://static.wallet.example/doc_wallet/privacy.html";
    /**
     * Served from a different host than the two document addresses above it, so code that checks
     * hosts cannot treat all three as sharing one origin.
     */
    public static final String faceInfoDeclareUrl = "https://files.wallet.example/wallet-file/card/agreement/face-info-pro-declare.html";
    /**
     * A snake_case value, unlike the camelCase keys around it; String.equals and map lookups are
     * case- and underscore-sensitive, so only this exact spelling matches.
     */
    public static final String tsmButtonAndGestureShortcuts = "tsm_button_and_gesture_shortcuts";

    /**
     * Service identifiers share the "norlatix." prefix. Keep that pattern for new entries so they
     * stay distinguishable from the plain keys around them.
     */
    public static final String counterService = "norlatix.counter";
    /**
     * Keys are grouped after a service identifier by position only; nothing in the code ties a key
     * to that service, and the same key string can be read under any service.
     */
    public static final String promptInfo = "promptInfo";
    public static final String validateType = "validateType";
    public static final String encrypted = "encrypted";
    public static final String pass = "pass";
    public static final String passCanInput = "passCanInput";

    /**
     * A service identifier followed by the keys placed with it; as with counterService, moving a
     * field changes nothing but where it appears.
     */
    public static final String userBalanceService = "norlatix.userBalance";
    public static final String balance = "balance";
    public static final String authUrl = "authUrl";

    public static final String barcodeService = "norlatix.barcode";
    public static final String phoneNumbers = "phoneNumbers";
    public static final String phones = "phones";
    public static final String idRealName = "idRealName";
    public static final String userStatus = "userStatus";
    public static final String isSetted = "isSetted";
    public static final String term = "term";
    public static final String termInfo = "termInfo";
    public static final String benefitInfo = "benefitInfo";
    public static final String eachDesc = "eachDesc";
    public static final String timeDetailInfo = "timeDetailInfo";
    public static final String faceLiveService = "norlatix.faceLive";

    public static final String idNfcService = "norlatix.idNfc";

    public static final String profileService = "norlatix.profile";
    public static final String certTypeList = "certTypeList";

    public static final String settingService = "norlatix.setting";
    public static final String cardNo = "cardNo";
    public static final String cardDetailService = "norlatix.cardDetail";
    public static final String detailInfo = "detailInfo";
    public static final String bankCardListService = "norlatix.bankCardList";
    public static final String bindCardDiscountList = "bindCardDiscountList";
    public static final String bankCardListUrl = "bankCardListUrl";
    public static final String nfcCardListService = "norlatix.nfcCardList";
    public static final String logoUrl = "logoUrl";
    public static final String nfcTrafficCardService = "norlatix.nfcTrafficCard";
    public static final String creditCardBillDetailService = "norlatix.creditCardBillDetail";
    public static final String authorityService = "norlatix.authority";
    public static final String bindCardService = "norlatix.bindCard";
    public static final String bankcardNum = "bankcardNum";
    public static final String bindAllCardService = "norlatix.bindAllCard";
    public static final String bindNfcCardService = "norlatix.bindNfcCard";
    public static final String cardListService = "norlatix.cardList";
    /**
     * The value ends in "eID" with an upper-case ID, while the field is spelled eIdService; a
     * case-sensitive text search must use the value's spelling to find where the string itself is
     * used.
     */
    public static final String eIdService = "norlatix.eID";
    public static final String cardEmulatorService = "norlatix.cardEmulator";

    /**
     * Opens a block of card description keys that follow the all-service identifier.
     */
    public static final String allService = "norlatix.allService";
    public static final String allCardNumber = "allCardNumber";
    public static final String cardScheme = "cardScheme";
    public static final String cardSchemeLogo = "cardSchemeLogo";
    public static final String cardTypeName = "cardTypeName";
    public static final String opStatus = "opStatus";
    public static final String bankType = "bankType";

    /**
     * A snake_case value under a camelCase field name, so code that writes or reads this key as a
     * literal has to spell it entry_account_level exactly.
     */
    public static final String entryAccountLevel = "entry_account_level";
    /**
     * A relative path with no leading slash, like the other api/ constants below. Under standard
     * URI resolution, resolving it against a base that does not end in "/" replaces the base's
     * last path segment rather than appending to it.
     */
    public static final String apiVersion = "api/version";
    public static final String guidePayType = "guidePayType";
    /**
     * Upper-case page identifiers, unlike the camelCase keys; comparison is exact, so
     * "setting_page" would not equal it.
     */
    public static final String settingPage = "SETTING_PAGE";
    public static final String tradeId = "tradeId";
    public static final String timeLabel = "timeLabel";
    public static final String tradeType = "tradeType";
    public static final String tradeStatus = "tradeStatus";
    public static final String actualPayAmount = "actualPayAmount";
    public static final String tradeTitleInfo = "tradeTitleInfo";

    /**
     * Equals the leading part of this class's own package name, but only as a literal: renaming
     * the package does not update it.
     */
    public static final String walletPackageName = "com.norlatix.wallet";
    public static final String bankCard = "bankCard";

    public static final String cardType = "cardType";
    public static final String termPayByJr = "termPayByJr";
    public static final String historyBalance = "historyBalance";
    public static final String gravity = "gravity";

    public static final String addDebitCardPrompt = "addDebitCardPrompt";

    public static final String balanceUrl = "balanceUrl";

    public static final String bankCardLimit = "bankCardLimit";
    public static final String certType = "certType";
    /**
     * Holds the same string as certType. The two are interchangeable as map or JSON keys, and
     * writing both into one JSONObject leaves a single entry holding the last value put. Two case
     * labels using both in one switch would not compile, because Java rejects duplicate constant
     * case labels.
     */
    public static final String certTypeCode = "certType";
    public static final String realName = "realName";
    /**
     * The field is named signature, but the key itself is the short "sign", which is the text a
     * search for the literal has to use.
     */
    public static final String signature = "sign";
    public static final String smsCaptcha = "smsCaptcha";

    /**
     * The value starts with "key_" and uses snake_case, so it neither matches the field name's
     * word order nor the camelCase style of nearby keys.
     */
    public static final String intentFlagsKey = "key_intent_flags";

    public static final String selectedPayType = "selectedPayType";
    public static final String selectedPayTypePos = "selectedPayTypePos";
    public static final String selectedTermPos = "selectedTermPos";
    public static final String payTypeId = "payTypeId";
    public static final String selectedPayTypeId = "selectedPayTypeId";

    /**
     * The value is all lower case while the field is camelCase; since String comparison is
     * case-sensitive, "verifyBankInfo" would not match it.
     */
    public static final String verifyBankInfo = "verifybankinfo";
    public static final String needValidPeriod = "needValidPeriod";
    public static final String validYear = "validYear";
    public static final String validMonth = "validMonth";
    public static final String cvv2 = "cvv2";

    public static final String creditInstallPayPassPage = "CREDIT_INSTALL_PAY_PASS_PAGE";
    public static final String scenarioDesc = "scenarioDesc";
    public static final String choosePayTypeTitle = "choosePayTypeTitle";
    public static final String agreementId = "agreementId";
    public static final String installmentTitle = "installmentTitle";
    public static final String installmentDesc = "installmentDesc";
    public static final String latestTransferTime = "latestTransferTime";
    public static final String isInsured = "isInsured";
    public static final String bankLogo = "bankLogo";
    public static final String supportCouponList = "supportCouponList";
    public static final String couponId = "couponId";
    public static final String amount = "amount";
    /**
     * An API path placed among plain keys; other api/bankcard/ paths appear in the endpoint block
     * below, including a v2 variant with an extra segment.
     */
    public static final String apiBankcardListFast = "api/bankcard/list/fast";
    public static final String userBalance = "userBalance";
    public static final String isFastCard = "isFastCard";
    public static final String isBindCard = "isBindCard";
    public static final String paySucessResult = "paySucessResult";
    public static final String partnerPrepayService = "norlatix.partnerPrepay";
    /**
     * Shares its value with couponList further down, so both name one key; putting both into the
     * same JSONObject overwrites rather than adding a second entry.
     */
    public static final String couponListAll = "couponList";
    public static final String common = "common";
    public static final String bizType = "bizType";
    public static final String photoUrl = "photoUrl";
    public static final String virtualCardNumber = "virtualCardNumber";
    public static final String needCvv2 = "needCvv2";
    public static final String isVerified = "isVerified";
    public static final String skipIntroPage = "skipIntroPage";
    /**
     * The value ends in "IDCard" with an upper-case ID while the field ends in IdCard, so a
     * literal typed from the field name would miss this key.
     */
    public static final String needVerifyIdCard = "needVerifyIDCard";
    public static final String imageUrl = "imageUrl";
    public static final String userName = "userName";
    public static final String totalAmount = "totalAmount";
    public static final String totalFee = "totalFee";

    public static final String userInput = "userInput";

    /**
     * The field says payPrice, but the key is just "price".
     */
    public static final String payPrice = "price";
    public static final String payTip = "payTip";
    public static final String needPayPass = "needPayPass";

    public static final String payType = "payType";
    public static final String payTypeTitle = "payTypeTitle";
    public static final String payTypeFlag = "payTypeFlag";
    public static final String payTypes = "payTypes";

    public static final String scratchEntry = "scratchEntry";
    public static final String pictureEntry = "pictureEntry";
    public static final String listItemEntry = "listItemEntry";
    public static final String termEntry = "termEntry";

    /**
     * Upper-case direction values compared as exact strings: "in" or "In" do not equal
     * directionIn.
     */
    public static final String directionIn = "IN";
    public static final String directionOut = "OUT";

    public static final String retainActId = "retainActId";

    public static final String guideOpen = "guideOpen";

    public static final String forceCoupon = "forceCoupon";
    public static final String needFinishOnStop = "needFinishOnStop";

    public static final String transCardQuantity = "transCardQuantity";

    /**
     * Same string as couponId above, so the two fields are one key under two names and cannot both
     * label cases in one switch.
     */
    public static final String couponIdForPay = "couponId";
    public static final String couponTitle = "couponTitle";
    public static final String couponValue = "couponValue";
    public static final String couponList = "couponList";
    public static final String couponType = "couponType";

    public static final String withdrawId = "withdrawId";
    /**
     * Already carries a query string, so any extra parameter has to be joined with "&"; appending
     * "?x=1" would make "?x=1" part of the appendTimestamp value instead of a new parameter.
     */
    public static final String autoRechargeUrl = "https://static.wallet.example/doc_wallet/autoRecharge.html?appendTimestamp=true";

    public static final String faqUrl = "faqUrl";
    public static final String transCardExtraInfo = "transCardExtraInfo";
    public static final String transCardDefaultCardType = "transCardDefaultCardType";
    public static final String transCardDefaultCardBalance = "transCardDefaultCardBalance";

    public static final String tradeList = "tradeList";


    public static final String orderId = "orderId";

    public static final String paySuccessSummary = "paySuccessSummary";
    public static final String jointRelevance = "jointRelevance";

    public static final String xiaomiId = "xiaomiId";

    public static final String resultDuration = "resultDuration";
    public static final String callbackUrl = "callbackUrl";

    /**
     * Same value as order further down; the two fields are aliases for one key.
     */
    public static final String orderIndex = "order";

    public static final String contentDesc = "contentDesc";
    public static final String productName = "productName";

    public static final String entryType = "entryType";
    /**
     * Upper-case page identifiers, in the same style as settingPage and creditInstallPayPassPage,
     * distinct from the camelCase keys.
     */
    public static final String payResultPage = "PAY_RESULT_PAGE";
    public static final String bindCardPage = "BIND_CARD_PAGE";
    public static final String payPassPage = "PAY_PASS_PAGE";
    public static final String payBindCardPage = "PAY_BIND_CARD_PAGE";

    public static final String imei = "imei";

    public static final String fingerprint = "fingerprint";
    public static final String validDate = "validDate";

    public static final String payPass = "payPass";

    public static final String serviceData = "serviceData";

    public static final String orderDetailInfo = "orderDetailInfo";
    public static final String chargeId = "chargeId";

    /**
     * Further service identifiers with the shared prefix; each is a plain string, and nothing
     * checks that it names a registered service.
     */
    public static final String sendRedPackageService = "norlatix.sendRedPackage";
    public static final String counterResultService = "norlatix.counterResult";
    public static final String tradeRecordService = "norlatix.tradeRecord";
    public static final String counterChoosePayMethodService = "norlatix.counterChoosePayMethod";

    /**
     * Relative endpoint paths. The version appears in different segments: apiTransRecordV2List has
     * v2 after "record", while apiV2TransferUserVerify has it right after "api/". No single prefix
     * therefore selects every v2 path, and the same holds for the v4 paths below.
     */
    public static final String apiUserBalance = "api/user/balance";
    public static final String apiAccountHistory = "api/account/history";
    public static final String apiTransRecordTypeList = "api/trans/record/type/list";
    public static final String apiTransRecordV2List = "api/trans/record/v2/list";
    public static final String apiTradeActivityEntry = "api/trade/activity/entry";
    public static final String apiUserConfig = "api/user/config";
    public static final String apiProcessStart = "api/process/start";
    public static final String apiCaptchaSmsSend = "api/captcha/sms/send";
    public static final String apiPaypassForgetVerify = "api/paypass/forget/verify";
    public static final String apiPaypassForgetNever = "api/paypass/forget/never";
    public static final String apiPaypassValidate = "api/paypass/validate";
    public static final String apiPaypassSet = "api/paypass/set";
    public static final String apiBankcardListFindback = "api/bankcard/list/findback";
    public static final String apiBankcardUnbind = "api/bankcard/unbind";
    public static final String apiBankcardV2ListFastDebit = "api/bankcard/v2/list/fast/debit";
    public static final String apiUserAccountInfo = "api/user/account/info";
    public static final String apiUserIdentityInfo = "api/user/identity/info";
    public static final String apiRiskCheck = "api/risk/check";
    public static final String apiTransferUserList = "api/transfer/user/list";
    public static final String apiV2TransferUserVerifyPhone = "api/v2/transfer/user/verify/phone";
    public static final String apiV2TransferUserVerify = "api/v2/transfer/user/verify";
    public static final String apiTransferCreate = "api/transfer/create";
    public static final String apiTransferPay = "api/transfer/pay";
    public static final String apiTransferQuery = "api/transfer/query";
    public static final String apiWalletNewWalletHomeV2 = "api/wallet/newWalletHomeV2";
    public static final String apiWalletRefreshHeader = "api/wallet/refreshHeader";
    public static final String apiTransferRevoke = "api/transfer/revoke";
    public static final String apiHandringBind = "api/handring/bind";
    public static final String apiHandringUnbind = "api/handring/unbind";
    public static final String apiHandringValidate = "api/handring/validate";
    public static final String apiMijinTermApply = "api/mijin/term/apply";
    public static final String apiTradePay = "api/trade/pay";
    public static final String apiTradePayQuery = "api/trade/pay/query";
    public static final String apiTransRecordV2Detail = "api/trans/record/v2/detail";
    public static final String apiChargeCreate = "api/charge/create";
    public static final String apiChargePay = "api/charge/pay";
    public static final String apiChargePayQuery = "api/charge/pay/query";
    public static final String apiWithdrawCreate = "api/withdraw/create";
    public static final String apiWithdrawPay = "api/withdraw/pay";
    public static final String apiTradeQueryRetainInfo = "api/trade/queryRetainInfo";
    public static final String apiOneClickBindCallBack = "api/oneClick/bind/callBack";
    public static final String apiPwdFreePaymentOpen = "api/pwdFreePayment/open";


    /**
     * Versioned paths with "v4" right after "api/", matching the pattern of the apiV2 transfer
     * paths rather than that of apiTransRecordV2List.
     */
    public static final String apiV4TradeCreate = "api/v4/trade/create";
    public static final String apiV4TradeQrpay = "api/v4/trade/qrpay";

    public static final String cornerTips = "cornerTips";
    public static final String mijinTips = "mijinTips";
    public static final String homePage = "homePage";
    public static final String myBalance = "myBalance";
    /**
     * The field is gridKey, but the value is the generic "key", which may coincide with keys used
     * for other purposes in the same JSON object.
     */
    public static final String gridKey = "key";
    public static final String gridData = "gridData";
    public static final String gridColumn = "gridColumn";
    public static final String heightCount = "heightCount";
    public static final String widthCount = "widthCount";
    /**
     * A short upper-case value, matched exactly, so "ic" would not equal it.
     */
    public static final String icCardType = "IC";
    public static final String requestData = "requestData";
    public static final String agrmtsNum = "agrmtsNum";
    /**
     * Tag values in snake_case, unlike the camelCase keys, and compared exactly.
     */
    public static final String bankCardTag = "bank_card";
    public static final String mifareCardTag = "mifare_card";
    public static final String trafficCardTag = "traffic_card";
    public static final String transferUserList = "transferUserList";
    public static final String mobileNo = "mobileNo";
    public static final String responseData = "responseData";
    public static final String total = "total";
    public static final String isWithdrawValid = "isWithdrawValid";
    public static final String withdrawLimitHint = "withdrawLimitHint";
    public static final String isNfcBankServiceAvailable = "isNfcBankServiceAvailable";
    public static final String nfcCardNumber = "nfcCardNumber";
    public static final String isNfcCard = "isNfcCard";
    public static final String bankId = "bankId";
    public static final String agreement = "agreement";
    public static final String moneyFlow = "moneyFlow";

    public static final String payPassMethod = "payPassMethod";
    public static final String fingerId = "fingerId";
    public static final String ringPayPass = "ringPayPass";
    public static final String fingerPayPass = "fingerPayPass";
    public static final String ringBindId = "ringBindId";
    public static final String fingerBindId = "fingerBindId";
    public static final String isFingerPay = "isFingerPay";
    public static final String canUseRing = "canUseRing";
    public static final String canUseFinger = "canUseFinger";
    public static final String isRingBindIdValid = "isRingBindIdValid";
    public static final String isFingerBindIdValid = "isFingerBindIdValid";

    public static final String passErrTitle = "passErrTitle";
    public static final String passErrDesc = "passErrDesc";
    public static final String ring = "ring";
    public static final String cplc = "cplc";
    public static final String aid = "aid";
    public static final String validMethods = "validMethods";
    public static final String prepayTitle = "prepayTitle";
    public static final String prepayAmount = "prepayAmount";
    public static final String announcement = "announcement";
    public static final String cardNumber = "cardNumber";
    public static final String bindId = "bindId";
    public static final String name = "name";
    public static final String idCard = "idCard";

    public static final String buttonEntry = "buttonEntry";
    public static final String canRevoke = "canRevoke";
    public static final String transferStatus = "transferStatus";
    public static final String ringId = "ringId";
    public static final String transTypeDesc = "transTypeDesc";
    public static final String isLastUse = "isLastUse";
    public static final String limitCardType = "limitCardType";
    public static final String transferId = "transferId";

    public static final String isTransfer = "isTransfer";
    public static final String positiveBtnAction = "positiveBtnAction";
    public static final String positiveBtnText = "positiveBtnText";
    public static final String negativeBtnAction = "negativeBtnAction";
    public static final String negativeBtnText = "negativeBtnText";
    public static final String tradeAmount = "tradeAmount";
    public static final String totalDesc = "totalDesc";
    public static final String arrivalTime = "arrivalTime";
    public static final String hasTransfer = "hasTransfer";
    public static final String transferUserId = "transferUserId";
    public static final String qrPayUrl = "qrPayUrl";
    public static final String transferXiaomiId = "transferXiaomiId";
    public static final String transTypeList = "transTypeList";
    public static final String payThrottingResult = "payThrottingResult";
    public static final String payThrottingErrorCode = "payThrottingErrorCode";
    public static final String payThrottingErrorDesc = "payThrottingErrorDesc";

    public static final String chargeAmount = "chargeAmount";
    public static final String chargeStatus = "chargeStatus";
    public static final String chargeStatusDesc = "chargeStatusDesc";

    public static final String withdrawAmount = "withdrawAmount";
    public static final String fee = "fee";
    public static final String withdrawOnceLimit = "withdrawOnceLimit";
    public static final String withdrawPeriod = "withdrawPeriod";
    public static final String isSupportBindCardInWithdraw = "isSupportBindCardInWithdraw";

    public static final String extraTitle = "extraTitle";
    public static final String extraUrl = "extraUrl";

    public static final String bankName = "bankName";
    public static final String transferUserName = "transferUserName";
    public static final String transferPhoneNumber = "transferPhoneNumber";

    public static final String isTermPay = "isTermPay";
    /**
     * Contains "#", so anything appended after it becomes part of the URL fragment, which an HTTP
     * client does not send to the server.
     */
    public static final String homeCardRoute = "/home/card#/";
    public static final String transferNotice = "transferNotice";
    public static final String transferAmount = "transferAmount";
    public static final String transferStatusDesc = "transferStatusDesc";
    /**
     * A relative file path with no scheme and no leading slash, so it has to be resolved against
     * some base location before it can be loaded.
     */
    public static final String bankListHtmlPath = "res/doc/eula/banklist.html";

    public static final String isValid = "isValid";
    public static final String isAvailable = "isAvailable";
    public static final String isChargeValid = "isChargeValid";

    public static final String itemDesc = "itemDesc";
    public static final String itemValue = "itemValue";
    public static final String arrayLabel = "arrayLabel";

    public static final String accountCookieConfigList = "accountCookieConfigList";
    public static final String supportNfcPay = "supportNfcPay";
    public static final String recentTransferUsers = "recentTransferUsers";
    public static final String hasTransferSuccessRecord = "hasTransferSuccessRecord";
    public static final String canBindCard = "canBindCard";
    public static final String isNfcBind = "isNfcBind";
    public static final String selfPhotoUrl = "selfPhotoUrl";
    public static final String isOneClickBind = "isOneClickBind";

    public static final String cardArt = "cardArt";
    public static final String bankLogoWithName = "bankLogoWithName";
    public static final String fontColor = "fontColor";

    public static final String contentHint = "contentHint";
    public static final String contentHintUrl = "contentHintUrl";

    public static final String rechargeOnceLimit = "rechargeOnceLimit";
    public static final String rechargeLimitHint = "rechargeLimitHint";

    public static final String each = "each";
    public static final String orderDesc = "orderDesc";
    public static final String walletConfigUpdate = "walletConfigUpdate";

    public static final String payTypeList = "payTypeList";

    /**
     * Starts with "home/" rather than "api/", so a test for the api/ prefix does not match it,
     * even though apiWalletNewWalletHomeV2 above has a similar name.
     */
    public static final String homeWalletNewWalletHomeV0 = "home/wallet/newWalletHomeV0";

    /**
     * The field says ringType, but the key is the generic "type".
     */
    public static final String ringType = "type";

    public static final String hasCheckedDoublePressPower = "hasCheckedDoublePressPower";
    public static final String entrance = "entrance";

    /**
     * More service identifiers with the shared prefix; the values are matched as exact strings.
     */
    public static final String findPasswordService = "norlatix.findPassword";
    public static final String modifyPasswordService = "norlatix.modifyPassword";
    public static final String codePayService = "norlatix.codePay";
    public static final String feedbackService = "norlatix.feedback";
    /**
     * The value's spelling differs from the field name, with a single p in "Wraper", so a text
     * search using the field's spelling will not find places that use the literal.
     */
    public static final String counterWrapperService = "norlatix.counterWraper";
    public static final String balanceRechargeService = "norlatix.balanceRecharge";
    public static final String balanceWithdrawService = "norlatix.balanceWithdraw";

    public static final String isPassSet = "isPassSet";
    public static final String isIdVerified = "isIdVerified";
    public static final String preSwitch = "preSwitch";
    public static final String chooseCouponId = "chooseCouponId";
    public static final String commonData = "commonData";
    public static final String clientType = "clientType";
    public static final String vcStatus = "vcStatus";
    public static final String payPromptInfo = "payPromptInfo";
    public static final String isCardBind = "isCardBind";
    public static final String benefitUserId = "benefitUserId";
    public static final String transTypeId = "transTypeId";
    public static final String isSupportUnSetTransfer = "isSupportUnSetTransfer";
    public static final String supportBankUrl = "supportBankUrl";
    public static final String eachFeeDesc = "eachFeeDesc";
    public static final String typeTag = "typeTag";
    public static final String phoneNumberWithMask = "phoneNumberWithMask";
    public static final String forgetType = "forgetType";
    public static final String listType = "listType";
    public static final String ringAddress = "ringAddress";
    public static final String findPaypassByBind = "findPaypassByBind";
    public static final String tradeTime = "tradeTime";
    public static final String clientRandom = "clientRandom";
    /**
     * A snake_case value under a camelCase field, so literal uses must be spelled
     * business_err_code.
     */
    public static final String businessErrCode = "business_err_code";
    public static final String discountPrice = "discountPrice";
    public static final String discountInfo = "discountInfo";
    public static final String tradeTypeTag = "tradeTypeTag";
    public static final String ringResult = "ringResult";
    public static final String activityResult = "activityResult";
    public static final String tradeTypeDesc = "tradeTypeDesc";
    public static final String isSecondCheck = "isSecondCheck";
    public static final String status = "status";
    public static final String textLinkEntry = "textLinkEntry";
    public static final String tradeStatusDesc = "tradeStatusDesc";
    public static final String avatarUrl = "avatarUrl";
    public static final String protocolTitle = "protocolTitle";
    public static final String protocolUrl = "protocolUrl";
    public static final String titleDesc = "titleDesc";
    public static final String partnerId = "partnerId";
    public static final String buttonText = "buttonText";
    public static final String createTime = "createTime";
    public static final String extraInfo = "extraInfo";
    public static final String tradeDirection = "tradeDirection";
    public static final String actionType = "actionType";
    public static final String installmentTerm = "installmentTerm";
    public static final String installmentBindCardResult = "installmentBindCardResult";
    public static final String forceSelectCoupon = "forceSelectCoupon";
    public static final String tradeTabItemType = "tradeTabItemType";
    public static final String majorName = "majorName";
    public static final String tradeTabItemDes = "tradeTabItemDes";
    public static final String simpleName = "simpleName";
    public static final String password = "password";
    public static final String cancelable = "cancelable";
    public static final String installmentPayType = "installmentPayType";
    /**
     * Same value as orderIndex above; the two fields name one key.
     */
    public static final String order = "order";
    public static final String isQr = "isQr";
    public static final String tailNo = "tailNo";
    public static final String localEntry = "localEntry";
    public static final String dot = "dot";
    public static final String skipSuccess = "skipSuccess";
    /**
     * All lower case, unlike the field bindRing, and compared exactly, so "bindRing" would not
     * match.
     */
    public static final String bindRing = "bindring";
    public static final String termTypes = "termTypes";
    public static final String combinationCouponList = "combinationCouponList";
    public static final String recommendType = "recommendType";
    public static final String recommendTypeDesc = "recommendTypeDesc";
    public static final String isTransferValid = "isTransferValid";
    public static final String content = "content";

    /**
     * A nested holder for int flags, kept apart from the string keys; it has a single member.
     */
    public static class Flags {
        /**
         * A compile-time int constant, so like the strings it is copied into every class that
         * reads it.
         */
        public static final int DEFAULT = 256;
    }
}
