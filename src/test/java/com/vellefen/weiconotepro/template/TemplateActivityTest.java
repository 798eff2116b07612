/*
 * Drives the template screen under Robolectric in two ways: a user template made from a draft is
 * listed and then deleted by long press, and each preset in the header grid leads through the
 * draft list to an editor set up for that preset. openPreset carries the flow across activities by
 * taking each started Intent from the shadow and building the next activity from it, so a test
 * sees the same chain a tap starts. The diary tests read the weather from the replacement server
 * through Host, then poll the main looper until the editor's date line stops ending in its pending
 * text. The refused-weather test swaps one server route and puts the template routes back in
 * finally.
 */
package com.vellefen.weiconotepro.template;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.MainActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.album.PhotoPickActivity;
import com.vellefen.weiconotepro.base.utils.AssetsUtil;
import com.vellefen.weiconotepro.base.utils.DateUtil;
import com.vellefen.weiconotepro.base.utils.FileUtil;
import com.vellefen.weiconotepro.editor.EditorActivity;
import com.vellefen.weiconotepro.testing.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import stubserver.ReplacementServer;
import stubserver.TemplateRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ReplacementServer.map;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {

    /**
     * Built anew before each test in setUp; its home field is the screen whose template count the
     * first test reads.
     */
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
    }

    @Test
    public void ownTemplateIsListedAndLongPressDeletesIt() {
        // Exporting leaves exactly one user template, so the home count reads "1" and index 0 of
        // the ordered list is that template.
        String title = screens.exportFirstDraftAsTemplate();
        assertEquals("1", screens.text(screens.home, R.id.mould_number));
        String id = TemplateStore.getInstance().getOrderedTemplate().get(0).getId();
        // The template body is a file named after the template id under the current account's
        // templateBox folder; checking the file shows the deletion on disk, not only in the store.
        File body = new File(Constant.APP_SD_PATH + "/" + AccountStore.getCurAccountId() + "/templateBox/" + id + ".data");
        assertTrue(body.exists());

        TemplateActivity templates = screens.openTemplates();
        // Child 2 is the first user template because the adapter keeps two fixed rows ahead of the
        // user templates, as the count of 2 after deletion shows.
        View row = ((RecyclerView) templates.findViewById(R.id.template_recycler)).getChildAt(2);
        assertEquals(title, ((TextView) row.findViewById(R.id.item_ns_title)).getText().toString());
        row.performLongClick();
        // The long press only opens a prompt, and the deletion happens once that prompt is
        // confirmed.
        Screens.confirm("确认要删除该模板吗？");

        // One confirmed delete updates all four places: the home count, the store, the adapter
        // (back to its two fixed rows) and the file.
        assertEquals("0", screens.text(screens.home, R.id.mould_number));
        assertEquals(0, TemplateStore.getInstance().getOrderedTemplate().size());
        assertEquals(2, ((RecyclerView) templates.findViewById(R.id.template_recycler)).getAdapter().getItemCount());
        assertFalse(body.exists());
    }

    @Test
    public void diaryPresetFillsInTheDateAndTodaysWeather() throws Exception {
        // Asks the server the app will call, so the expected text is whatever it answers for this
        // account.
        String weather = new JSONObject(Host.get("/article.example/portal.php?c=util&a=get_weather&user_id="
                + AccountStore.getCurAccountId())).getJSONObject("data").getString("text");
        // the launch unpacks the template art (SplashActivity)
        AssetsUtil.doCopy();
        // doCopy's result is awaited through the cover file it writes, with the main looper polled
        // while waiting.
        Host.waitUntil(() -> new File(FileUtil.FILE_CACHE_PATH + "/template/template_diary_cover.vellefen").exists());
        EditorActivity editor = openPreset(0, EditorTemplateDiary.class);
        // Runs posted work so the cover title and image are set before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("我的日记", screens.text(editor, R.id.cover_title));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.cover_image).getVisibility());
        ViewGroup body = editor.findViewById(R.id.act_editor_container);
        // Child 1 of the editor body is the date line that the diary preset writes.
        TextView line = (TextView) body.getChildAt(1);
        // Expected line: the date with its weekday, then DateUtil.getDuration of the current time
        // in seconds, then the weather after a space.
        String date = DateUtil.date2str(new Date(), "yyyy年MM月dd日 EE") + " " + DateUtil.getDuration(System.currentTimeMillis() / 1000);
        // While the weather request runs, the line ends with the pending text; the answer arrives
        // on another thread, so the test polls until that text is gone.
        Host.waitUntil(() -> !line.getText().toString().endsWith("天气获取中"));
        assertEquals(date + " " + weather, line.getText().toString());
        // The fetched weather is also kept in WeatherStore.
        assertEquals(weather, WeatherStore.getInstance().getCurrentWeather().getText());
    }

    @Test
    public void diaryPresetKeepsTheBareDateWhenTheWeatherIsRefused() {
        // The weather route now answers HTTP 200 with a non-zero errno, so a refusal can only be
        // read from the body, not from the status.
        Host.server().portal("article.example", "util", "get_weather",
                request -> ReplacementServer.json(200, map("errno", 20003, "errmsg", "天气服务不可用")));
        try {
            ViewGroup body = openPreset(0, EditorTemplateDiary.class).findViewById(R.id.act_editor_container);
            TextView line = (TextView) body.getChildAt(1);
            Host.waitUntil(() -> !line.getText().toString().endsWith("天气获取中"));
            // With the weather refused, the line keeps only the date and duration, with no pending
            // text and no weather appended.
            assertEquals(DateUtil.date2str(new Date(), "yyyy年MM月dd日 EE") + " "
                    + DateUtil.getDuration(System.currentTimeMillis() / 1000), line.getText().toString());
        } finally {
            // Restores the normal routes even if an assertion failed, because the server is shared
            // by every test in the JVM.
            new TemplateRoutes().register(Host.server());
        }
    }

    @Test
    public void picturesPresetOpensThePicker() {
        EditorActivity editor = openPreset(1, EditorTemplatePics.class);
        // Advances the looper clock by 300 ms so that delayed work posted by the editor runs
        // before the started activities are read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(PhotoPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("photo", pick.intent.getStringExtra("mode"));
        // The picker is asked for photos, at most 9 of them.
        assertEquals(9, pick.intent.getIntExtra("size", 0));

        // a class that is no template, as another app may name, is refused: a plain new article
        EditorActivity plain = Robolectric.buildActivity(EditorActivity.class,
                new Intent().putExtra("TemplateClazz", String.class.getName())).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Drains every activity that was started for a result; none may be the picker, because a
        // class name that is not a template must give a plain new article.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(plain).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(PhotoPickActivity.class.getName(), started.intent.getComponent().getClassName());
        }
    }

    /** Taps a preset in the header grid and follows the draft list on to the editor. */
    private EditorActivity openPreset(int index, Class<?> template) {
        // The template screen is opened afresh for each preset tap.
        TemplateActivity templates = screens.openTemplates();
        RecyclerView list = templates.findViewById(R.id.template_recycler);
        // Child 0 of the template list is the header, and the first page of its pager is the
        // preset grid.
        ViewPager pager = list.getChildAt(0).findViewById(R.id.header_viewpager);
        RecyclerView presets = (RecyclerView) pager.getChildAt(0);
        // The grid is measured and laid out by hand (1080 x 800) so that its cells exist as
        // children that can be clicked.
        presets.measure(0, 0);
        presets.layout(0, 0, 1080, 800);
        presets.getChildAt(index).performClick();
        // The preset does not open the editor itself: the template screen finishes and starts
        // MainActivity, which in turn starts the editor.
        assertTrue(templates.isFinishing());
        Intent toList = shadowOf(templates).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toList.getComponent().getClassName());
        MainActivity drafts = Robolectric.buildActivity(MainActivity.class, toList).setup().get();
        Intent toEditor = shadowOf(drafts).getNextStartedActivity();
        // The editor learns which preset to use from the TemplateClazz extra, which carries the
        // class name.
        assertEquals(template.getName(), toEditor.getStringExtra("TemplateClazz"));
        return Robolectric.buildActivity(EditorActivity.class, toEditor).setup().get();
    }
}
