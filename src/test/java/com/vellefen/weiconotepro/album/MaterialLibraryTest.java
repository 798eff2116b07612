/*
 * Drives the material library through the editor and the photo picker under Robolectric, against
 * the test host's server. setUp leaves one camera photo in a fresh gallery and no account signed
 * in, so the first test can check the guest message before it signs in. Both tests check the
 * server side the way a second phone of the same account would see it, through otherPhone, so adds
 * and removals are proven to reach the server's list. The picker is always built from the intent
 * the editor started, so what it shows follows the editor's request.
 */
package com.vellefen.weiconotepro.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.Account;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.base.utils.DeviceUtil;
import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.editor.ImageSpanView;
import com.vellefen.weiconotepro.testing.Gallery;
import com.vellefen.weiconotepro.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.vellefen.weiconotepro.testing.Pictures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialLibraryTest {

    /**
     * Path of the one gallery photo added in setUp; the picker is expected to show it at grid
     * position 1.
     */
    private String photo;

    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.grantStorage();
        Gallery.install();
        // the app was started before (its splash screen made its folders)
        Constant.initPath();
        // no account on the phone (the account manager removes any a previous test signed in)
        AccountStore accounts = AccountStore.getInstance();
        // The loop reads the current account again after each delete and ends only when
        // getCurAccount returns null; if one stayed, the guest toast check below would fail.
        while (accounts.getCurAccount() != null) {
            accounts.delAccount(accounts.getCurAccount());
        }
        // The returned path is the value the grid items are compared against.
        photo = Gallery.add("Camera", "p0.jpg", 400, 300, 1000);
    }

    /** A material call as the account's other phone makes it (uuid "other-phone"). */
    private static String otherPhone(String uid, String action, String pid) throws Exception {
        // The signature is the MD5 of action, the salt string, user id and uuid joined in that
        // order; the uuid here must match the one sent in the query.
        String s = DeviceUtil.md5(action + "YOUR_SIGNING_SALT" + uid + "other-phone");
        // Returns the raw response body, which callers search with contains instead of parsing;
        // pid is passed empty for get_materials.
        return Host.get("/article.example/portal.php?c=material&a=" + action + "&user_id=" + uid
                + "&uuid=other-phone&s=" + s + "&weibo_picid=" + pid);
    }

    @Test
    public void guestIsToldToSignInAndSignedInTheLibraryAddsListsAndRemoves() throws Exception {
        // As a guest, tapping the block and then its source button only shows the sign-in toast
        // and adds nothing.
        EditorActivity editor = editorWith(photo);
        ImageSpanView block = imageBlocksOf(editor).get(0);
        block.performClick();
        block.findViewById(R.id.note_image_source).performClick();
        assertEquals("需要登录才能体验素材库同步功能", ShadowToast.getTextOfLatestToast());

        // After sign-in the same two taps add the picture, and the store's first source is the one
        // just added.
        String uid = Host.signIn("写作的猫").getUserId();
        block.performClick();
        block.findViewById(R.id.note_image_source).performClick();
        assertEquals("添加到素材库", ShadowToast.getTextOfLatestToast());
        MaterialSource added = MaterialSourceStore.getInstance().getSources().get(0);
        // The upload is asynchronous; waiting for either a pid or the failure flag ends the wait
        // in both outcomes, and the server check below then requires success.
        Host.waitUntil(() -> added.getPid() != null || added.isUploadFail());
        assertEquals("添加到素材库", ShadowToast.getTextOfLatestToast());
        assertTrue(otherPhone(uid, "get_materials", "").contains(added.getPid()));

        // the same account adds a picture on another phone
        Host.server().pictures.put("from-other-phone", Files.readAllBytes(new File(photo).toPath()));
        // A picture inserted for the same account from another phone; retcode 0 means the server
        // took it.
        assertTrue(otherPhone(uid, "insert_material", "from-other-phone").contains("\"retcode\":0"));

        editor.findViewById(R.id.act_editor_album).performClick();
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridView);
        // The picker first shows the gallery: two items, with the test photo at position 1.
        Host.waitUntil(() -> grid.getCount() == 2 && photo.equals(grid.getItemAtPosition(1)));
        // The source button switches the grid to the material library; the wait for a ".vellefen"
        // file at position 1 with two items shows both materials have reached the local list.
        picker.findViewById(R.id.act_pp_source).performClick();
        Host.waitUntil(() -> grid.getCount() == 2 && grid.getItemAtPosition(1).toString().endsWith(".vellefen"));
        TextView tip = picker.findViewById(R.id.header_sp_tip);
        // With two materials the tip reports 28 left, and 29 after one is deleted.
        assertEquals("素材库还可以添加28张图片", tip.getText().toString());
        String material = (String) grid.getItemAtPosition(0);
        assertTrue(material.endsWith(".vellefen"));

        // Idles the main looper so the grid has laid out its children before getChildAt(0) is used
        // for the long press.
        shadowOf(Looper.getMainLooper()).idle();
        // A long press on item 0 asks to delete that material, and confirmDialog accepts it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        confirmDialog();
        Host.waitUntil(() -> grid.getCount() == 1);
        assertEquals("删除素材成功", ShadowToast.getTextOfLatestToast());
        assertEquals("素材库还可以添加29张图片", tip.getText().toString());
        // The delete removes the local file at the material's path, not only the grid entry.
        assertFalse(new File(material).exists());
        // Item 0 was the material added from the editor, and its removal reaches the server.
        assertFalse(otherPhone(uid, "get_materials", "").contains(added.getPid()));
    }

    @Test
    public void aFailedUploadIsSentAgainByTheNextSync() throws Exception {
        Account account = Host.signIn("Morning Reader");
        // the server no longer takes the account's token
        Host.server().tokens.remove(account.getTokenStr());
        EditorActivity editor = editorWith(photo);
        ImageSpanView block = imageBlocksOf(editor).get(0);
        block.performClick();
        block.findViewById(R.id.note_image_source).performClick();
        MaterialSource added = MaterialSourceStore.getInstance().getSources().get(0);
        Host.waitUntil(added::isUploadFail);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("同步到服务器失败"));

        // Mapping the token back to the user id lets the next request be accepted.
        Host.server().tokens.put(account.getTokenStr(), account.getUserId());
        // The test relies on opening the picker to send the failed upload again: the wait below
        // needs the pid to be set once the gallery shows.
        editor.findViewById(R.id.act_editor_album).performClick();
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridView);
        Host.waitUntil(() -> added.getPid() != null && grid.getCount() == 2 && photo.equals(grid.getItemAtPosition(1)));
        Host.waitUntil(() -> {
            try {
                return otherPhone(account.getUserId(), "get_materials", "").contains(added.getPid());
            } catch (Exception e) {
                // otherPhone throws checked exceptions, which the condition lambda cannot throw,
                // so they are rethrown as an unchecked AssertionError carrying the cause.
                throw new AssertionError(e);
            }
        });
    }
}
