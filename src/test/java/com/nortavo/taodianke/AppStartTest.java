/*
 * Drives the whole start-up path under Robolectric against the stub server. It checks that the
 * launcher resolves to the splash, waits for the splash's start-up info, jumps to the last guide
 * page and clicks it, then skips the countdown. It then builds the main screen from the very
 * intent the splash started. Progress comes from idling the main looper and from
 * ServerTestBase.waitFor, because server replies arrive on other threads. shownTexts and collect
 * walk the view tree for the printed lines.
 */
package com.nortavo.taodianke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortavo.taodianke.activity.MainActivity;
import com.nortavo.taodianke.activity.SplashActivity;
import com.nortavo.taodianke.model.ImageInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README "Start"): opens the app from its launcher entry, goes through the
 * splash (guide pages on a first run, then the countdown) to the main screen, prints the texts each
 * screen shows and draws the main screen into target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends ServerTestBase {

    /** The texts of the TextViews that are shown, in view-tree order. */
    static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * Walks the tree depth-first, parents before children. A view that is not shown cuts off its
     * whole subtree, and empty texts are skipped.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void print(String screen, Activity activity) {
        // Each line looks like "[main, home tab] [text1, text2, ...]", which makes runs easy to
        // compare.
        System.out.println("[" + screen + "] " + shownTexts(activity.getWindow().getDecorView()));
    }

    @Test
    public void launcherGoesThroughTheSplashToTheMainScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launcher intent checks that the manifest declares the splash as the entry
        // point, not just that the class exists.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);
        final SplashActivity splash = start(SplashActivity.class, launch);

        // the start-up info is kept for the other screens
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This is polled because the info is only set once the start-up request's reply
                // has been handled.
                return splash.getImageInfo() != null;
            }
        });
        ImageInfo info = splash.getImageInfo();
        assertTrue(info.getImg().endsWith("static/start/start.jpg"));
        assertNotNull(info.getNew_notice());

        // first run: the guide pages with their dots
        ViewPager guide = splash.findViewById(R.id.splash_guide_vp);
        RecyclerView dots = splash.findViewById(R.id.splash_index_rv);
        assertTrue(guide.isShown());
        assertFalse(splash.findViewById(R.id.cut_down_tv).isShown());
        assertEquals(3, guide.getAdapter().getCount());
        assertEquals(3, dots.getAdapter().getItemCount());
        print("splash, guide: " + guide.getAdapter().getCount() + " pages", splash);
        // Jumps to the third and last page without animation. Idling lets the pager settle before
        // its pages are clicked.
        guide.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Every page view with a click listener is clicked, so the test does not depend on which
        // child holds the last page.
        for (int i = 0; i < guide.getChildCount(); i++) {
            if (guide.getChildAt(i).hasOnClickListeners()) {
                click(guide.getChildAt(i));
            }
        }

        // then the start image with its countdown
        TextView countdown = splash.findViewById(R.id.cut_down_tv);
        assertFalse(guide.isShown());
        assertTrue(countdown.isShown());
        // The countdown text is checked before any clock time is idled, so it still shows its
        // first value, 3.
        assertEquals("跳过 3", countdown.getText().toString());
        print("splash, countdown", splash);
        click(countdown);
        // The started intent is taken from the splash's shadow and reused below, so the main
        // screen gets exactly what the splash sent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        final MainActivity main = start(MainActivity.class, next);
        final RecyclerView goods = main.findViewById(R.id.home_goods_rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are required: the goods have arrived, and the loading overlay is
                // gone.
                return goods.getAdapter().getItemCount() > 0 && !main.findViewById(R.id.main_loading_v).isShown();
            }
        });
        // the notice dialog of the newest notice comes first
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();
        // Picasso hands its pictures to the main thread on a timer: let the clock run until the
        // menu icons and the first goods' pictures are set, then past their fade-in
        final RecyclerView menu = main.findViewById(R.id.home_menu_rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper clock by 100 ms. waitFor itself gives up
                // after 10 s of real time.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                // Exactly four menu entries are expected, and both lists must have all their
                // visible rows loaded.
                return menu.getChildCount() == 4 && picturesSet(menu, R.id.home_menu_iv) && picturesSet(goods, R.id.goods_pic_iv);
            }
        });
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        print("main, home tab", main);
        draw(main, new File("target/main-screen.png"));
        System.out.println("[main] picture: " + new File("target/main-screen.png").getAbsolutePath());

        // the other tabs, as a first run without login shows them
        String[] tabs = {"category", "chart", "article", "user"};
        int[] tabIds = {R.id.main_tab_category, R.id.main_tab_chart, R.id.main_tab_article, R.id.main_tab_user};
        for (int i = 0; i < tabs.length; i++) {
            click(main.findViewById(tabIds[i]));
            // A real sleep gives the tab's background requests time to answer before the looper
            // runs their callbacks.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            print("main, " + tabs[i] + " tab", main);
        }
    }

    /** Whether each row of the list shows the picture Picasso loaded into its image view. */
    private static boolean picturesSet(RecyclerView list, int imageId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView image = list.getChildAt(i).findViewById(imageId);
            // The drawable is compared by simple class name, so a placeholder of any other class
            // counts as not yet loaded.
            if (image.getDrawable() == null || !image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")) {
                return false;
            }
        }
        // An empty list counts as not ready, so the wait goes on until rows exist.
        return list.getChildCount() > 0;
    }

    private static void draw(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1, because Bitmap.createBitmap throws for a zero width or height,
        // for example before the first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The PNG format is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
