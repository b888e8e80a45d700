/*
 * Entry point that must return a result. It opens PartnerCheckIdentityStatusFragment in a
 * TranslucentActivity and hands the caller's bundle to the fragment as its arguments. Unlike the
 * sibling entries, it refuses to launch unless the bundle carries a non-empty requestData or
 * miref.
 */
package com.norlatix.identity.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mifi.apm.trace.core.TraceMachine;
import com.norlatix.common.entry.IEntry;
import com.norlatix.common.ui.pub.TranslucentActivity;
import com.norlatix.identity.ui.PartnerCheckIdentityStatusFragment;

/**
 * 合作方认证
 */
@annotation.EntryPoint(id = PartnerIdentityVerifyEntry.entryId, needReturnResult = true)
public class PartnerIdentityVerifyEntry implements IEntry {

    static final String entryId = "norlatix.partnerIdentityVerify";

    @Override
    public String getId() {
        return entryId;
    }

    @Override
    public boolean available(Context context) {
        return true;
    }

    @Override
    public void enterForResult(Starter starter, Bundle bundle, int requestCode) {
        TraceMachine.enter(17505);
        // TraceMachine.exit runs before each throw, so the trace opened above is also closed on
        // the failure paths.
        if (bundle == null) {
            TraceMachine.exit(17505);
            throw new IllegalArgumentException("request data and miref can not be all null");
        } else if (TextUtils.isEmpty(bundle.getString("requestData")) && TextUtils.isEmpty(bundle.getString("miref"))) {
            TraceMachine.exit(17505);
            throw new IllegalArgumentException("request data and miref can not be all null");
        }
        Intent intent = new Intent(starter.getContext(), TranslucentActivity.class);
        intent.putExtra("fragment", PartnerCheckIdentityStatusFragment.class.getName());
        intent.putExtra("fragmentArguments", bundle);
        // Reached only after validation, so the fragment always receives a bundle holding at least
        // one of the two values.
        starter.startActivityForResult(intent, requestCode);
        TraceMachine.exit(17505);
    }
}
