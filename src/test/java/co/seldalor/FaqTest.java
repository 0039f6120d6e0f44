/*
 * Exercises the FAQ screen once the photo API has its size list. The test checks the question
 * count, expands the sizes answer and opens the terms dialog from the terms answer, then accepts
 * it. It also checks the "Contact us" mail chooser with its prefilled address, subject and
 * diagnostics, and that the toolbar's cancel item closes the screen. Rows are reached by flat
 * position: groups and the children of open groups counted in one sequence.
 */
package co.seldalor;

import static co.seldalor.OrderFormTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import co.easy.photo.print.walgreens.R;
import co.seldalor.activity.FAQActivity;
import co.seldalor.dialog.TosDialog;
import co.seldalor.remote.WalgreensPhotoApi;

public class FaqTest extends AppTest {

    /**
     * Lays the list out at 1080x5000 so every row, open answers included, gets a view. getChildAt
     * counts from the first visible row, so the flat position is shifted by
     * getFirstVisiblePosition.
     */
    private static View shown(ExpandableListView list, int flatPosition) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.getChildAt(flatPosition - list.getFirstVisiblePosition());
    }

    @Test
    public void faqAnswersTermsContactAndClose() throws Exception {
        // The sizes answer checked below lists these sizes, so the activity is built only after
        // the API holds them, the first being "4x6".
        waitFor(() -> "4x6".equals(WalgreensPhotoApi.getInstance().getSizes()[0]));
        FAQActivity a = Robolectric.buildActivity(FAQActivity.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.faq_expandableListView);
        assertEquals(12, list.getExpandableListAdapter().getGroupCount());
        assertEquals("What are the supported photo sizes?", text(shown(list, 1), R.id.listTitle));
        // tapping a question opens its answer under it
        list.performItemClick(shown(list, 1), 1, 1);
        assertTrue(list.isGroupExpanded(1));
        assertEquals("Easy Photo Print currently supports 4x6, 4x4, 5x7, 8x8 and 8x10 photo sizes.",
                text(shown(list, 2), R.id.faq_expandedListItem));
        // the terms question's answer opens the terms dialog
        list.performItemClick(shown(list, 11), 11, 11);
        assertTrue(text(shown(list, 12), R.id.faq_expandedListItem).contains("Terms of Use, Privacy Policy"));
        // The child's id is 0, its index within the group.
        list.performItemClick(shown(list, 12), 12, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TosDialog && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tos_accept_btn));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(byText(a.getWindow().getDecorView(), "Contact us"));
        // The mail goes out wrapped in a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@sampleapp.example Sample App Support", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] + " "
                + mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must hold version, release, manufacturer and model lines in this order; the
        // device ID value after its label is not checked.
        assertTrue(body, body.startsWith("How can we help you today?") && body.contains("App Version: 1.0\nDevice Version: "
                + Build.VERSION.RELEASE + "\nDevice Model: " + Build.MANUFACTURER + ", " + Build.MODEL + "\nDevice ID: "));

        // Runs pending main-looper work before the toolbar menu is used.
        idle(100);
        Toolbar toolbar = a.findViewById(R.id.faq_toolbar);
        // The cancel item must report itself handled and finish the activity.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_cancel, 0));
        assertTrue(a.isFinishing());
    }
}
