/*
 * Checks that each small listener factory in the Moot write package forwards its single callback
 * to MootWriteFragmentView, passing along the view it was created with and the callback's
 * arguments. The view's handlers are observed only through the log lines they write under the
 * MootWriteFragmentView tag. The expected list is therefore built from the same objects' toString
 * values, in the exact order the callbacks are fired. The listener got by getInstance takes no
 * view, and its line carries only the error.
 */
package com.naver.plug.moot.ui.write;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.View;

import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.lounge.Board;
import com.velnelor.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Each Moot write listener hands its callback on to MootWriteFragmentView with the view it was made for. */
@RunWith(RobolectricTestRunner.class)
public class MootWriteListenersTest {

    @Test
    public void listenersHandOnToTheWriteView() {
        MootWriteFragmentView v = new MootWriteFragmentView();
        Board board = new Board();
        PlugError error = new PlugError();
        View target = new View(RuntimeEnvironment.getApplication());
        ImageAttachment image = new ImageAttachment();
        List<ImageAttachment> images = List.of(image);
        Uri uri = Uri.parse("content://media/1");
        MootResponses.MootBoardPostResponse posted = new MootResponses.MootBoardPostResponse();

        // These are fired in the same order as the expected log lines, so reordering the calls
        // breaks the assertion.
        MootWriteBoardListener.create(v).onBoardSelected(board);
        MootWriteBooleanListener.create(v).onResult(true);
        MootWriteClickListener.create(v).onClick(target);
        MootWriteSecondClickListener.create(v).onClick(target);
        MootWriteErrorHandler.create(v).onError(error);
        MootWriteErrorNoOpListener.getInstance().onError(error);
        // The image listener is made with the attachment and the whole list, and both come through
        // beside the uri.
        MootWriteImageUriListener.create(v, image, images).onUri(uri);
        MootWriteResponseListener.create(v).onResponse(posted);
        MootWriteRunnable.create(v).run();
        MootWriteUriListener.create(v).onUri(uri);

        assertEquals(List.of("onBoardSelected view=" + v + " board=" + board, "onFlag view=" + v + " flag=true",
                "onPrimaryClick view=" + v + " target=" + target, "onSecondaryClick view=" + v + " target=" + target,
                "onPostError view=" + v + " error=" + error, "handleError error=" + error,
                "onImageUri view=" + v + " attachment=" + image + " attachments=" + images + " uri=" + uri,
                "onBoardPostResponse view=" + v + " response=" + posted, "runPending view=" + v,
                "onUriReceived view=" + v + " uri=" + uri), UnityHost.logs("MootWriteFragmentView"));
    }
}
