/*
 * Entry point under the id norlatix.faceVerify that opens FaceVerifyFragment inside a
 * TranslucentActivity for a result. The caller's bundle becomes the fragment's arguments
 * unchanged, and the request code goes back through the starter, so the result reaches whoever
 * called enterForResult.
 */
package com.norlatix.identity.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mifi.apm.trace.core.TraceMachine;
import com.norlatix.common.entry.IEntry;
import com.norlatix.common.ui.pub.TranslucentActivity;
import com.norlatix.identity.ui.FaceVerifyFragment;

@annotation.EntryPoint(id = FaceVerifyEntry.entryId)
public class FaceVerifyEntry implements IEntry {

    static final String entryId = "norlatix.faceVerify";

    @Override
    public String getId() {
        return entryId;
    }

    @Override
    public boolean available(Context context) {
        // Always true, so this entry is offered whatever the context holds.
        return true;
    }

    @Override
    public void enterForResult(Starter starter, Bundle bundle, int requestCode) {
        // Enter and exit share the id 17497, and every path out of the method must keep them
        // paired.
        TraceMachine.enter(17497);
        Intent intent = new Intent(starter.getContext(), TranslucentActivity.class);
        intent.putExtra("fragment", FaceVerifyFragment.class.getName());
        intent.putExtra("fragmentArguments", bundle);
        starter.startActivityForResult(intent, requestCode);
        TraceMachine.exit(17497);
    }
}
