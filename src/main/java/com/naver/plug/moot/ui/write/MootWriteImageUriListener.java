/*
 * Bundles an image attachment and an attachment list with the fragment view, so when the picker
 * delivers a Uri, all three plus the Uri reach MootWriteFragmentView.onImageUri in one call. The
 * list field holds the caller's own list reference.
 */
package com.naver.plug.moot.ui.write;

import android.net.Uri;

import com.naver.plug.cafe.ui.write.UriPicker;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;

import java.util.List;

final class MootWriteImageUriListener implements UriPicker.OnUriListener {

    private final MootWriteFragmentView view;
    private final ImageAttachment attachment;
    private final List attachments;

    private MootWriteImageUriListener(MootWriteFragmentView view, ImageAttachment attachment, List attachments){
        this.view = view;
        this.attachment = attachment;
        this.attachments = attachments;
    }

    public static UriPicker.OnUriListener create(MootWriteFragmentView view, ImageAttachment attachment, List attachments){
        return new MootWriteImageUriListener(view, attachment, attachments);
    }

    @Override
    public void onUri(Uri uri) {
        MootWriteFragmentView.onImageUri(view, attachment, attachments, uri);
    }
}
