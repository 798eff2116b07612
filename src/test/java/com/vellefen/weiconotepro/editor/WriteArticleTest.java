package com.vellefen.weiconotepro.editor;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.cache.ArticleStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.vellefen.weiconotepro.editor.Screens.block;
import static com.vellefen.weiconotepro.editor.Screens.dialog;
import static com.vellefen.weiconotepro.editor.Screens.focus;
import static com.vellefen.weiconotepro.editor.Screens.idle;
import static com.vellefen.weiconotepro.editor.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WriteArticleTest {

    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        Screens.signIn("写作的猫");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void blocksStylesAndLinksAreWrittenAndSaved() {
        EditorActivity editor = screens.newArticle();
        TextView counter = editor.findViewById(R.id.act_editor_length_notify);
        ((EditText) editor.findViewById(R.id.cover_title)).setText("春天的猫");
        idle();
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("28", counter.getText().toString());

        // Enter splits a block; the paragraph button cycles h1, h2
        RicherEditText first = focus(editor, 0, 0, 0);
        first.getText().insert(0, "第一段第二段");
        first.setSelection(3);
        first.getText().insert(3, "\n");
        idle();
        assertEquals("第一段", block(editor, 0).getText().toString());
        assertEquals("第二段", block(editor, 1).getText().toString());
        focus(editor, 0, 1, 1);
        editor.findViewById(R.id.act_editor_paragraph_type).performClick();
        assertEquals(RicherType.h1, block(editor, 0).getRicherType());
        editor.findViewById(R.id.act_editor_paragraph_type).performClick();
        assertEquals(RicherType.h2, block(editor, 0).getRicherType());

        // a list item; Enter at its end continues the list, then that line becomes a quote
        RicherEditText item = focus(editor, 1, 3, 3);
        editor.findViewById(R.id.act_editor_ul).performClick();
        assertEquals(RicherType.li, item.getRicherType());
        item.getText().insert(3, "\n");
        idle();
        assertEquals(RicherType.li, block(editor, 2).getRicherType());
        RicherEditText quote = focus(editor, 2, 0, 0);
        quote.getText().insert(0, "名言");
        editor.findViewById(R.id.act_editor_blockquote).performClick();
        assertEquals(RicherType.blockQuote, quote.getRicherType());

        // a divider, then a styled paragraph after it
        editor.findViewById(R.id.act_editor_hr).performClick();
        idle();
        assertTrue(Screens.blocks(editor).get(3) instanceof HrView);
        RicherEditText styled = focus(editor, 4, 0, 0);
        styled.getText().insert(0, "重点在这里");
        focus(editor, 4, 0, 2);
        View styleBar = editor.findViewById(R.id.act_editor_action_style);
        assertEquals(View.VISIBLE, styleBar.getVisibility());
        editor.findViewById(R.id.act_editor_style_bold_btn).performClick();
        editor.findViewById(R.id.act_editor_style_italic_btn).performClick();
        editor.findViewById(R.id.act_editor_style_strike_btn).performClick();
        focus(editor, 4, 2, 4);
        editor.findViewById(R.id.act_editor_style_color_btn).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.act_editor_color_container).getVisibility());
        RecyclerView colors = editor.findViewById(R.id.frg_color_span);
        colors.getChildAt(1).performClick();
        idle();

        // a link from the toolbar: the dialog refuses an empty or malformed address
        styled.setSelection(5);
        styled.getText().insert(5, "\n");
        idle();
        focus(editor, 5, 0, 0);
        editor.findViewById(R.id.act_editor_link).performClick();
        Screens.type(dialog(), R.id.dialog_link_address, "");
        press(DialogAction.POSITIVE);
        assertEquals("链接不能为空", ShadowToast.getTextOfLatestToast());
        Screens.type(dialog(), R.id.dialog_link_address, "not a link");
        press(DialogAction.POSITIVE);
        assertEquals("请输入正确的链接地址", ShadowToast.getTextOfLatestToast());
        Screens.type(dialog(), R.id.dialog_link_title, "猫图");
        Screens.type(dialog(), R.id.dialog_link_address, "example.com/cat");
        press(DialogAction.POSITIVE);

        editor.findViewById(R.id.act_editor_finish).performClick();
        idle();
        assertEquals("分享", ((TextView) editor.findViewById(R.id.act_editor_finish)).getText().toString());
        EditorDraft saved = ArticleStore.getInstance().getArticle(ArticleStore.getInstance().getOrderedArticle().get(0).getId());
        assertEquals("春天的猫", saved.getTitle());
        List<DraftBody> body = saved.getBody();
        String[] types = {"h2", "li", "blockquote", "hr", "p", "p"};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], body.get(i).getType());
        }
        assertEquals("第一段", body.get(0).getValue());
        assertEquals("第二段", body.get(1).getValue());
        assertEquals("名言", body.get(2).getValue());
        assertEquals("<b><i><strike>重点</strike></i></b><font color=\"#"
                + String.format("%06x", firstQuickColor() & 0xffffff)
                + "\">在这</font>里", body.get(4).getValue());
        assertEquals("&nbsp;<a href=\"http://example.com/cat\">猫图</a> ", body.get(5).getValue());
        assertEquals(4 + 3 + 3 + 2 + 5 + 4, saved.getTotal_count());
    }

    private static int firstQuickColor() {
        return com.vellefen.weiconotepro.colorspan.QuickColorStore.getInstance().getItems().get(1).getColor();
    }
}
