/*
 * Entry point that opens CheckIdentityStatusFragment in a TranslucentActivity for a result. It
 * passes the caller's bundle through as the fragment's arguments without any check, so a null
 * bundle is forwarded as it is.
 */
package com.norlatix.identity.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mifi.apm.trace.core.TraceMachine;
import com.norlatix.common.entry.IEntry;
import com.norlatix.common.ui.pub.TranslucentActivity;
import com.norlatix.identity.ui.CheckIdentityStatusFragment;

@annotation.EntryPoint(id = VerifyIdentityEntry.entryId)
public class VerifyIdentityEntry implements IEntry {

    static final String entryId = "norlatix.verifyIdentity";

    @Override
    public String getId() {
        return entryId;
    }

    @Override
    public boolean available(Context context) {
        // Always true, so this entry is never hidden, whatever the context.
        return true;
    }

    @Override
    public void enterForResult(Starter starter, Bundle bundle, int requestCode) {
        // Enter and exit share the id 17512, and they must stay paired if an early return is
        // added.
        TraceMachine.enter(17512);
        Intent intent = new Intent(starter.getContext(), TranslucentActivity.class);
        intent.putExtra("fragment", CheckIdentityStatusFragment.class.getName());
        intent.putExtra("fragmentArguments", bundle);
        starter.startActivityForResult(intent, requestCode);
        TraceMachine.exit(17512);
    }
}
