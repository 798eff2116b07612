/*
 * Drives the article editor under Robolectric through helpers inherited from Screens, checking
 * both the blocks on screen and the draft that finishing saves. Each test starts from newArticle()
 * and acts like a user: it places a selection in a block with focus(editor, block, start, end),
 * clicks toolbar buttons, types into dialogs and idles the main looper before asserting. The first
 * test builds a six-block article with styles, colours and a link, then reads it back from
 * newest(). The other tests cover the summary and cover, pasting against the 30000-character
 * limit, and backspace and Enter at block edges. Expected colour HTML is built from the
 * FullColorStore and QuickColorStore singletons, so it follows whatever colours those stores hold.
 */
package com.vellefen.weiconotepro.editor;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.colorspan.FullColorStore;
import com.vellefen.weiconotepro.colorspan.QuickColorStore;
import com.vellefen.weiconotepro.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WriteArticleTest extends Screens {

    @Test
    public void blocksStylesAndLinksAreWrittenAndSaved() {
        EditorActivity editor = newArticle();
        ((EditText) editor.findViewById(R.id.cover_title)).setText("春天的猫");
        idle();
        assertEquals(View.VISIBLE, shown(editor, R.id.act_editor_length_notify));
        assertEquals("28", text(editor, R.id.act_editor_length_notify));

        // Enter splits a block; the paragraph button cycles h1, h2
        RicherEditText first = focus(editor, 0, 0, 0);
        first.getText().insert(0, "第一段第二段");
        // The cursor sits at offset 3, between the two three-character halves, so the newline
        // inserted next splits the text exactly there.
        first.setSelection(3);
        first.getText().insert(3, "\n");
        idle();
        assertEquals("第一段", line(editor, 0));
        assertEquals("第二段", line(editor, 1));
        focus(editor, 0, 1, 1);
        // Any cursor in block 0 is enough for the paragraph button. Two clicks take the block from
        // normal to h1 to h2, which is the h2 the saved body expects first.
        click(editor, R.id.act_editor_paragraph_type);
        assertEquals(RicherType.h1, block(editor, 0).getRicherType());
        click(editor, R.id.act_editor_paragraph_type);
        assertEquals(RicherType.h2, block(editor, 0).getRicherType());

        // a list item; Enter at its end continues the list, then that line becomes a quote
        RicherEditText item = focus(editor, 1, 3, 3);
        click(editor, R.id.act_editor_ul);
        assertEquals(RicherType.li, item.getRicherType());
        // Enter at the end of the list item "第二段" opens block 2, which takes the li type. That
        // block is then typed into and turned into a quote, so the list keeps one item.
        item.getText().insert(3, "\n");
        idle();
        assertEquals(RicherType.li, block(editor, 2).getRicherType());
        RicherEditText quote = focus(editor, 2, 0, 0);
        quote.getText().insert(0, "名言");
        click(editor, R.id.act_editor_blockquote);
        assertEquals(RicherType.blockQuote, quote.getRicherType());

        // a divider, then a styled paragraph after it
        click(editor, R.id.act_editor_hr);
        // The divider lands at index 3, after the quote, and block 4 follows it as the place for
        // the styled paragraph.
        idle();
        assertTrue(blocks(editor).get(3) instanceof HrView);
        RicherEditText styled = focus(editor, 4, 0, 0);
        styled.getText().insert(0, "重点在这里");
        // Offsets 0 to 2 cover "重点". Bold, italic and strike apply to those two characters only,
        // as the saved <b><i><strike>重点</strike></i></b> confirms.
        focus(editor, 4, 0, 2);
        assertEquals(View.VISIBLE, shown(editor, R.id.act_editor_action_style));
        click(editor, R.id.act_editor_style_bold_btn);
        click(editor, R.id.act_editor_style_italic_btn);
        click(editor, R.id.act_editor_style_strike_btn);
        // Start 4 and end 2 cover "在这", the characters that get the quick colour from child 1 of
        // the row. The saved font tag wraps exactly them.
        focus(editor, 4, 4, 2); // selected backwards
        click(editor, R.id.act_editor_style_color_btn);
        // The colour panel is checked after 300 ms of looper time rather than a plain idle, so
        // work delayed within that span has run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, shown(editor, R.id.act_editor_color_container));
        ((RecyclerView) editor.findViewById(R.id.frg_color_span)).getChildAt(1).performClick();
        idle();
        // the palette page: the colour also goes to the recent colours
        focus(editor, 2, 0, 2);
        ((ViewPager) editor.findViewById(R.id.act_editor_color_viewpager)).setCurrentItem(1);
        // With "名言" (block 2, offsets 0 to 2) selected, the palette page is shown and swatch 10 of
        // the full palette is clicked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ((RecyclerView) editor.findViewById(R.id.frg_color_span_full)).getChildAt(10)
                .findViewById(R.id.item_color_full).performClick();
        idle();
        // The palette colour at index 10 must then head QuickColorStore's weighted recent list.
        int paletteColor = FullColorStore.getInstance().getAllColorItem().get(10).getColor();
        assertEquals(paletteColor, QuickColorStore.getInstance().getTopWeighColors().get(0).getColor());
        // the recent row's first swatch, an empty slot before, shows the colour alone
        RecyclerView recentRow = editor.findViewById(R.id.frg_color_span_top);
        // The recent row is measured and laid out by hand at 1080 by 150 so that getChildAt(0)
        // returns a bound child.
        recentRow.measure(0, 0);
        recentRow.layout(0, 0, 1080, 150);
        ImageView recent = recentRow.getChildAt(0).findViewById(R.id.item_color);
        // The swatch shows the colour only as its ColorDrawable background, with no image
        // drawable.
        assertNull(recent.getDrawable());
        assertEquals(paletteColor, ((ColorDrawable) recent.getBackground()).getColor());

        // a link from the toolbar: the dialog refuses an empty or malformed address
        focus(editor, 4, 5, 5).getText().insert(5, "\n");
        idle();
        // Block 5 is the empty block made by the Enter at the end of "重点在这里", and the link goes
        // there.
        focus(editor, 5, 0, 0);
        click(editor, R.id.act_editor_link);
        // An empty address and then "not a link" are each refused with a toast. The later type()
        // calls still reach the same dialog fields.
        type(R.id.dialog_link_address, "");
        press(DialogAction.POSITIVE);
        assertEquals("链接不能为空", toast());
        type(R.id.dialog_link_address, "not a link");
        press(DialogAction.POSITIVE);
        assertEquals("请输入正确的链接地址", toast());
        type(R.id.dialog_link_title, "猫图");
        type(R.id.dialog_link_address, "example.com/cat");
        press(DialogAction.POSITIVE);
        // words selected backwards offer themselves as the link's title
        focus(editor, 1, 3, 1);
        // Selection 3 to 1 in "第二段" covers "二段", which the link dialog fills in as the title.
        click(editor, R.id.act_editor_style_link_btn);
        assertEquals("二段", ((EditText) dialog().getCustomView().findViewById(R.id.dialog_link_title)).getText().toString());
        dialog().dismiss();

        // Finishing saves the draft and changes the button label from "完成" to "分享".
        click(editor, R.id.act_editor_finish);
        idle();
        assertEquals("分享", text(editor, R.id.act_editor_finish));
        EditorDraft saved = newest();
        assertEquals("春天的猫", saved.getTitle());
        List<DraftBody> body = saved.getBody();
        // The expected order is heading, list item, quote, divider, styled paragraph and link
        // paragraph. The heading's h2 comes from the two paragraph-button clicks.
        String[] types = {"h2", "li", "blockquote", "hr", "p", "p"};
        for (int i = 0; i < types.length; i++) assertEquals(types[i], body.get(i).getType());
        assertEquals("第一段", body.get(0).getValue());
        assertEquals("第二段", body.get(1).getValue());
        // Only the low 24 bits are printed, and %06x pads them to six digits. For example, a
        // palette colour of 0xFF00A0B0 must appear as #00a0b0.
        assertEquals(String.format("<font color=\"#%06x\">名言</font>", paletteColor & 0xffffff), body.get(2).getValue());
        // Index 1 of the QuickColorStore items must match child 1 that was clicked in the
        // quick-colour row.
        int quick = QuickColorStore.getInstance().getItems().get(1).getColor();
        assertEquals(String.format("<b><i><strike>重点</strike></i></b><font color=\"#%06x\">在这</font>里",
                quick & 0xffffff), body.get(4).getValue());
        // The saved link paragraph is a non-breaking space, the anchor with its title, and a
        // trailing space.
        assertEquals("&nbsp;<a href=\"http://example.com/cat\">猫图</a> ", body.get(5).getValue());
        // The expected total is 21: the four-character title, the block values 3, 3, 2 and 5, and
        // 4 for the link block. That 4 matches &nbsp;, 猫图 and the trailing space. The divider adds
        // nothing.
        assertEquals(4 + 3 + 3 + 2 + 5 + 4, saved.getTotal_count());
    }

    @Test
    public void summaryKeepsAtMost44CharactersAndTheCoverGoesAfterConfirm() throws Exception {
        EditorActivity editor = newArticle();
        click(editor, R.id.act_editor_cover_container);
        // Tapping the cover area starts a picker for a result with mode "cover". The test answers
        // it with one local picture under "selectedPhotos".
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("cover", pick.intent.getStringExtra("mode"));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("selectedPhotos", new String[]{photo("cat.png")}));
        idle();
        // A visible remove button shows that a cover is set.
        assertEquals(View.VISIBLE, shown(editor, R.id.cover_remove));

        // "更多操作" of the bottom bar > "添加导语" (the menu fills once the pay settings answer)
        RecyclerView more = editor.findViewById(R.id.act_editor_more_container);
        click(editor, R.id.act_editor_more);
        Host.waitUntil(() -> more.getAdapter().getItemCount() >= 2);
        // Once at least two rows exist, the mask closes the menu and it is opened again. Then 500
        // ms of looper time pass before the first row is read.
        click(editor, R.id.act_editor_mask);
        click(editor, R.id.act_editor_more);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("添加导语", text(more.getChildAt(0), R.id.item_more_text));
        more.getChildAt(0).performClick();
        idle();
        // Builds 45 copies of 猫 by replacing the NUL characters of a fresh char array.
        String tooLong = new String(new char[45]).replace('\0', '猫');
        type(R.id.dialog_summary, tooLong);
        // The counter shows the characters left out of 44, so 45 characters give -1, and
        // confirming is refused.
        assertEquals("-1", text(dialog().getCustomView(), R.id.dialog_count));
        press(DialogAction.POSITIVE);
        assertEquals("导语不能超过44字", toast());
        // Dropping one character leaves 44, the limit itself, which is accepted and shown under
        // the cover.
        type(R.id.dialog_summary, tooLong.substring(1));
        press(DialogAction.POSITIVE);
        assertEquals(View.VISIBLE, shown(editor, R.id.cover_summary));
        assertEquals(tooLong.substring(1), text(editor, R.id.cover_summary));

        click(editor, R.id.cover_remove);
        idle();
        // Removing the cover first asks for confirmation, and only the positive button hides the
        // remove control.
        assertEquals("确认要删除该封面?", dialog().getContentView().getText().toString());
        press(DialogAction.POSITIVE);
        assertEquals(View.GONE, shown(editor, R.id.cover_remove));
        click(editor, R.id.act_editor_finish);
        // In the saved draft the summary outlasts the cover's removal, while the cover is null.
        assertEquals(tooLong.substring(1), newest().getSummary());
        assertNull(newest().getCover());
    }

    @Test
    public void pastedLinesBecomeBlocksAndTheLengthLimitHolds() {
        EditorActivity editor = newArticle();
        RicherEditText first = focus(editor, 0, 0, 0);
        first.getText().insert(0, "原有的");
        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds two lines around an empty one. Pasting it yields three blocks in all, so
        // the blank line makes no block of its own.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "第一行\n\n第二行"));
        // The paste goes through the text view's context-menu entry for android.R.id.paste.
        first.onTextContextMenuItem(android.R.id.paste);
        idle();
        assertEquals(3, blocks(editor).size());
        assertEquals("第一行", line(editor, 1));
        assertEquals("第二行", line(editor, 2));

        // a text over 30000 characters: no sharing, the tips bar shows; more pasting is refused
        String page = new String(new char[30001]).replace('\0', '字');
        // 30001 characters is one over the 30000 limit. setText fills block 2 directly, without
        // pasting.
        block(editor, 2).setText(page);
        click(editor, R.id.act_editor_finish);
        // 200 ms of looper time let the refusal dialog appear after the finish click.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("文章内容超出字数限制了~\n不能分享！(￣﹏￣)", dialog().getContentView().getText().toString());
        dialog().dismiss();
        idle();
        assertEquals(View.VISIBLE, shown(editor, R.id.tips_layout));
        // The finish button keeps its "完成" label, so the draft did not move on to sharing.
        assertEquals("完成", text(editor, R.id.act_editor_finish));
        click(editor, R.id.tips_layout);
        assertEquals(View.GONE, shown(editor, R.id.tips_layout));
        // The block count is kept so the test can show that the refused paste adds none. The
        // clipboard still holds the earlier text.
        int blocks = blocks(editor).size();
        block(editor, 0).onTextContextMenuItem(android.R.id.paste);
        idle();
        assertEquals("内容超出字数限制，自动取消拷贝", toast());
        assertEquals(blocks, blocks(editor).size());
    }

    @Test
    public void backspaceMergesStyledBlocksAndEnterOnAnEmptyItemEndsTheList() {
        EditorActivity editor = newArticle();
        // The newline leaves "甲" in block 0 and an empty block 1.
        focus(editor, 0, 0, 0).getText().insert(0, "甲\n");
        idle();
        focus(editor, 1, 0, 0).getText().insert(0, "乙乙");
        // Both characters of "乙乙" are made bold before the merge.
        focus(editor, 1, 0, 2);
        click(editor, R.id.act_editor_style_bold_btn);
        // Delete at offset 0 of block 1 merges it into block 0 and keeps the bold span, as the
        // HTML shows.
        focus(editor, 1, 0, 0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        idle();
        assertEquals(1, blocks(editor).size());
        assertEquals("甲<b>乙乙</b>", HtmlUtil.toHtml(block(editor, 0).getText()));

        focus(editor, 0, 3, 3);
        click(editor, R.id.act_editor_ul);
        // Enter at offset 3, the end of the list item "甲乙乙", opens an li block 1.
        block(editor, 0).getText().insert(3, "\n");
        idle();
        assertEquals(RicherType.li, block(editor, 1).getRicherType());
        // Enter in that still-empty item ends the list: no block is added, and block 1 falls back
        // to normal.
        block(editor, 1).getText().insert(0, "\n");
        idle();
        assertEquals(2, blocks(editor).size());
        assertEquals(RicherType.normal, block(editor, 1).getRicherType());
    }
}
