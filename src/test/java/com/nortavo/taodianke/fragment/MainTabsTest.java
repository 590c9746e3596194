/*
 * Runs the main screen's tabs against the test server: home, category, article, chart and user.
 * Helpers find a tab's view only while its fragment is visible, pop started intents, send local
 * broadcasts, and read the server directly with GETs. Most steps start an asynchronous request and
 * then wait for a view state; the main looper is idled explicitly where timing matters, as with
 * banner rotation and scroll pinning. Fragment fields such as currentPage, bannerPosition,
 * bannerHandler and the pager adapter's views are read by reflection to check paging and timers
 * the views do not show. The API url property is switched to force failures and always set back to
 * the server's url.
 */
package com.nortavo.taodianke.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.ServerTestBase;
import com.nortavo.taodianke.activity.GoodsActivity;
import com.nortavo.taodianke.activity.MainActivity;
import com.nortavo.taodianke.activity.SearchActivity;
import com.nortavo.taodianke.activity.ShareWebViewActivity;
import com.nortavo.taodianke.activity.SplashActivity;
import com.nortavo.taodianke.activity.TopicActivity;
import com.nortavo.taodianke.activity.WebViewActivity;
import com.nortavo.taodianke.adapter.GoodsAdapter;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.model.ImageInfo;
import com.nortavo.taodianke.model.ListPager;
import com.nortavo.taodianke.util.PrefsStore;
import com.nortavo.taodianke.util.UrlUtils;
import com.nortavo.taodianke.widget.LoadingAnimationDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

public class MainTabsTest extends ServerTestBase {

    /**
     * Fragments are tagged MainFragment.TAG plus the tab name. A tab that is absent or hidden
     * gives null, which lets tests check that switching tabs hid home.
     */
    private static View tab(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG + tag);
        return fragment != null && fragment.isVisible() ? fragment.getView() : null;
    }

    private static String nextStarted(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void send(String action) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(action));
    }

    private static JsonObject get(String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), JsonObject.class);
        }
    }

    /**
     * Waits 100 ms for the page to settle, scrolls the outer view to its end, and asserts it
     * cannot scroll further, so the pull happens from the very bottom.
     */
    private static void pullAtTheBottom(View home) {
        ScrollView scroll = home.findViewById(R.id.home_nsv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        assertFalse(scroll.canScrollVertically(1));
        pull(home.findViewById(R.id.refresh_rl), true);
    }

    private static int itemCount(View root, int recyclerId) {
        return ((RecyclerView) root.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /**
     * Starts MainActivity and blocks until ready reports true.
     */
    private static MainActivity startMain(final Callable<Boolean> ready) throws Exception {
        MainActivity main = start(MainActivity.class, null);
        waitFor(ready);
        return main;
    }

    @Test
    public void homeTabShowsBannersMenuNewsAndGoodsPages() throws Exception {
        loginAs("13800000001");
        // Letting the splash load the start info first means MainActivity has a newest notice to
        // show as a dialog.
        final SplashActivity splash = start(SplashActivity.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.getImageInfo() != null;
            }
        });
        final MainActivity main = start(MainActivity.class, null);
        final View home = tab(main, "home");
        final ViewFlipper news = home.findViewById(R.id.home_news_vf);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return itemCount(home, R.id.home_goods_rv) > 0 && news.getChildCount() > 0 && itemCount(home, R.id.home_menu_rv) > 0;
            }
        });

        // the newest notice; "look" opens its page, and it is not shown again
        assertEquals("结算时间调整通知", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString());
        // Looking at the notice opens its page and records a look time no earlier than the
        // notice's add time. Because of that, starting MainActivity again opens no further dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.look_at_tv));
        Intent look = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), look.getComponent().getClassName());
        assertTrue(look.getStringExtra("url").endsWith("static/notice/1.html"));
        assertTrue(main.getImageInfo().getLook_time() >= main.getImageInfo().getNew_notice().getAdd_time());
        int dialogs = ShadowDialog.getShownDialogs().size();
        start(MainActivity.class, null);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // banners: three pages with their dots; an app link goes out as a view intent, a page opens inside
        ViewPager banners = home.findViewById(R.id.bannerViewPager);
        // Three banners give three indicator dots, and the single-image view stays hidden.
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(3, ((android.view.ViewGroup) home.findViewById(R.id.indicator)).getChildCount());
        assertFalse(home.findViewById(R.id.banner_single_iv).isShown());
        click(banners.getChildAt(0));
        Intent link = shadowOf(main).getNextStartedActivity();
        // An app link is started as-is. Resolving it through the package manager shows it routes
        // to GoodsActivity, which uses app_title for its toolbar and loads five goods.
        assertEquals("taodianke://goods?type=big&app_title=大额优惠券专场", link.getDataString());
        // which opens the module's goods under its title
        assertEquals(GoodsActivity.class.getName(), main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        final GoodsActivity big = start(GoodsActivity.class, link);
        assertEquals("大额优惠券专场", text(big, R.id.toolbar_title_tv));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return itemCount(big.getWindow().getDecorView(), R.id.goods_rv) == 5;
            }
        });
        click(banners.getChildAt(1));
        Intent page = shadowOf(main).getNextStartedActivity();
        // A web banner's url is first extended with the user's details by UrlUtils.buildUrl, then
        // opened in WebViewActivity with the banner's title.
        assertEquals(UrlUtils.buildUrl(server.baseUrl() + "static/notice/guide.html", main.getUserInfo()), page.getStringExtra("url"));
        assertEquals("推广新手指南", page.getStringExtra("title"));

        // the menu opens the module's goods
        RecyclerView menu = home.findViewById(R.id.home_menu_rv);
        assertEquals(4, menu.getAdapter().getItemCount());
        click(menu.getChildAt(0).findViewById(R.id.root_ll));
        Intent module = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), module.getComponent().getClassName());
        // The first menu entry passes the module type as type and its display name as category.
        assertEquals("nine", module.getStringExtra("type"));
        assertEquals("9块9包邮", module.getStringExtra("category"));

        // search and topic
        click(home.findViewById(R.id.home_title_search_tv));
        assertEquals(SearchActivity.class.getName(), nextStarted(main));
        click(home.findViewById(R.id.home_share_ll));
        assertEquals(TopicActivity.class.getName(), nextStarted(main));

        // news: three notices on two pages, not repeated by a reload
        assertEquals(2, news.getChildCount());
        final View firstPage = news.getChildAt(0);
        send("refresh_user_info");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return news.getChildCount() > 0 && news.getChildAt(0) != firstPage;
            }
        });
        assertEquals(2, news.getChildCount());
        // and the recommended goods start again at their first page
        final GoodsAdapter shown = (GoodsAdapter) ((RecyclerView) home.findViewById(R.id.home_goods_rv)).getAdapter();
        // The same broadcast resets the recommended goods to their first page of ten.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.getItemCount() == 10;
            }
        });
        assertEquals("春秋新款女士针织开衫", shown.getItems().get(0).getTitle());

        // goods pages: recommend plus one per category; a category tab shows its goods
        final ViewPager pages = home.findViewById(R.id.home_goods_vp);
        // There are seven pages: recommend at 0 plus the six categories. Category tab i therefore
        // maps to page i+1, and tapping the second tab selects page 2.
        assertEquals(7, pages.getAdapter().getCount());
        // the category bar is pinned once the goods reach the title bar
        ScrollView scroll = home.findViewById(R.id.home_nsv);
        // Scrolling to the end and idling 100 ms lets the home page react, and the category bar is
        // then shown pinned.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(home.findViewById(R.id.home_category_ll).isShown());
        final RecyclerView categories = home.findViewById(R.id.category_rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return categories.getChildCount() == 6;
            }
        });
        click(categories.getChildAt(1).findViewById(R.id.text_tv));
        assertEquals(2, pages.getCurrentItem());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the page of 男装 (the only loaded category with six goods)
                for (int i = 0; i < pages.getChildCount(); i++) {
                    GoodsAdapter goods = ((ListPager) pages.getChildAt(i).getTag()).getAdapter();
                    if (goods.getItemCount() == 6 && goods.getItems().get(0).getTitle().equals("男士纯棉POLO衫商务休闲")) {
                        return true;
                    }
                }
                return false;
            }
        });

        // 食品, shown after its preload, loads its 11th item though the later preload of 数码 said "no more"
        final ArrayList<View> views = ReflectionHelpers.getField(pages.getAdapter(), "views");
        // views is the pager adapter's own list of page views, and each view's tag is its
        // ListPager. Showing page 3 preloads page 4 with ten items; showing page 4 preloads page
        // 5, which gets six and reports no more. A pull at the bottom must still add page 4's
        // eleventh item, proving that the no-more state belongs to page 5 alone.
        pages.setCurrentItem(3);
        waitForPage(views, 4, 10);
        pages.setCurrentItem(4);
        waitForPage(views, 5, 6);
        pullAtTheBottom(home);
        waitForPage(views, 4, 11);
    }

    /**
     * Polls one page's adapter until it holds exactly count items.
     */
    private static void waitForPage(final ArrayList<View> views, final int position, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListPager) views.get(position).getTag()).getAdapter().getItemCount() == count;
            }
        });
    }

    @Test
    public void recommendLoadsMoreUntilTheLastPage() throws Exception {
        // No extra condition is needed before looking up the home tab.
        final MainActivity main = startMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        final View home = tab(main, "home");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return itemCount(home, R.id.home_goods_rv) == 10;
            }
        });
        // There are ten goods after the first page and sixteen after the second, at which point
        // currentPage reads 3.
        pullAtTheBottom(home);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return itemCount(home, R.id.home_goods_rv) == 16;
            }
        });
        Field page = HomeFragmentCopy.class.getDeclaredField("currentPage");
        page.setAccessible(true);
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG + "home");
        assertEquals(3, page.get(fragment));
        // the last page came: no further request
        pullAtTheBottom(home);
        // Idling lets any pending request run. currentPage staying at 3 shows that no request was
        // made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, page.get(fragment));

        // from a category page a login reloads the recommended goods from their first page
        final ViewPager pages = home.findViewById(R.id.home_goods_vp);
        final ArrayList<View> views = ReflectionHelpers.getField(pages.getAdapter(), "views");
        // a category page's reply, come after a swipe back, fills its own page
        pages.setCurrentItem(1);
        // Swiping to 1 and straight back to 0 means the neighbour pages' replies arrive while page
        // 0 is showing. They must fill pages 1 and 2, and page 0 must keep its sixteen.
        pages.setCurrentItem(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListPager) views.get(1).getTag()).getAdapter().getItemCount() > 0
                        && ((ListPager) views.get(2).getTag()).getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(16, ((ListPager) views.get(0).getTag()).getAdapter().getItemCount());
        pages.setCurrentItem(1);
        // With a category page showing, refresh_user_info still reloads the recommended list to
        // its first ten, and currentPage drops back to 2.
        send("refresh_user_info");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return itemCount(home, R.id.home_goods_rv) == 10;
            }
        });
        assertEquals(2, page.get(fragment));
    }

    @Test
    public void homeCoverGoesWhenTheServerCannotBeReached() throws Exception {
        // Every request fails here, yet the test only finishes once main_loading_v has been
        // hidden. The finally block restores the url for later tests.
        System.setProperty("taodianke.api.url", "http://127.0.0.1:1/");
        try {
            final MainActivity main = start(MainActivity.class, null);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !main.findViewById(R.id.main_loading_v).isShown();
                }
            });
        } finally {
            System.setProperty("taodianke.api.url", server.baseUrl());
        }
    }

    @Test
    public void homeBannersRotateAtTheirPaceUntilTheScreenGoes() throws Exception {
        // stored start info without a new notice
        PrefsStore.saveObject(RuntimeEnvironment.getApplication(), PrefKeys.prefFileName, PrefKeys.imageInfoPrefName, new ImageInfo());
        // Storing the empty ImageInfo before setup keeps the notice dialog away. The controller is
        // kept so the activity can later be taken through pause, stop and destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final ViewPager banners = tab(controller.get(), "home").findViewById(R.id.bannerViewPager);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banners.getAdapter() != null;
            }
        });
        Fragment home = controller.get().getSupportFragmentManager().findFragmentByTag(MainFragment.TAG + "home");

        // a tap on the banner while it slides on keeps one rotation going
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds of rotation, a down and up land on the banner. Five more seconds must
        // advance bannerPosition by exactly one, wrapping over three pages (from 2 to 0, for
        // example).
        long t = SystemClock.uptimeMillis();
        banners.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        banners.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 50, 0));
        int at = ReflectionHelpers.getField(home, "bannerPosition");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals((at + 1) % 3, (int) ReflectionHelpers.getField(home, "bannerPosition"));

        // the loading dialog's frames run once its window has focus
        LoadingAnimationDialog loading = new LoadingAnimationDialog(controller.get()) {
        };
        // The dialog gets a view with id animation_view whose background has two 100 ms frames, so
        // isRunning shows whether the dialog started it.
        ImageView view = new ImageView(controller.get());
        view.setId(R.id.animation_view);
        AnimationDrawable frames = new AnimationDrawable();
        frames.addFrame(new ColorDrawable(Color.RED), 100);
        frames.addFrame(new ColorDrawable(Color.BLUE), 100);
        view.setBackground(frames);
        loading.setContentView(view);
        loading.show();
        // The focus callback is called directly, because the frames are expected to start from it.
        loading.onWindowFocusChanged(true);
        assertTrue(frames.isRunning());
        loading.dismiss();

        // the rotation ends with the screen
        controller.pause().stop().destroy();
        // After destroy, bannerHandler must hold no message 1, so no rotation step fires for the
        // gone screen.
        assertFalse(((Handler) ReflectionHelpers.getField(home, "bannerHandler")).hasMessages(1));
    }

    @Test
    public void categoryTabOpensTheGoodsOfACategory() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.main_tab_category));
        final View category = tab(main, "category");
        final RecyclerView list = category.findViewById(R.id.category_rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // There are six category rows. The second is tapped, and its id 2 and its name are
                // passed to GoodsActivity.
                return list.getChildCount() == 6;
            }
        });
        assertEquals("男装", text(list.getChildAt(1), R.id.category_name_tv));
        click(list.getChildAt(1));
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("2", goods.getStringExtra("id"));
        assertEquals("男装", goods.getStringExtra("category"));
    }

    @Test
    public void articleTabShowsTheNewsAndTheHandedUrl() throws Exception {
        loginAs("13800000001");
        final MainActivity main = start(MainActivity.class, null);
        final ViewFlipper news = tab(main, "home").findViewById(R.id.home_news_vf);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return news.getChildCount() > 0;
            }
        });
        // Tapping the news flipper switches to the article tab, hides home, and loads the news
        // index page.
        click(news);
        View article = tab(main, "article");
        assertNull(tab(main, "home"));
        WebView web = article.findViewById(R.id.article_wv);
        assertEquals(server.baseUrl() + "static/news/index.html", shadowOf(web).getLastLoadedUrl());

        // Back on home, onUrlSelected must switch to the article tab again and load the given url
        // in the same WebView.
        click(main.findViewById(R.id.main_tab_home));
        String url = server.baseUrl() + "static/notice/2.html";
        main.onUrlSelected(url);
        assertTrue(tab(main, "article") != null);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void chartTabShowsTheFiguresAndReloadsThem() throws Exception {
        final String token = loginAs("13800000001");
        final MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.main_tab_chart));
        final View chart = tab(main, "chart");
        // The expected figures are read from the same endpoint the tab uses. Amounts the tab
        // formats are compared through UrlUtils.formatAmount; the balance and the unsettled amount
        // are compared raw.
        final JsonObject stats = get("Balance/index?token=" + token).getAsJsonObject("data");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(chart, R.id.chart_total_amount_tv).equals(UrlUtils.formatAmount(stats.get("total_gmv").getAsString()));
            }
        });
        assertEquals(stats.get("wait_withdraw_amount").getAsString(), text(chart, R.id.chart_balance_tv));
        assertEquals(UrlUtils.formatAmount(stats.get("today_gmv").getAsString()), text(chart, R.id.chart_today_amount_tv));
        assertEquals(UrlUtils.formatAmount(stats.get("settlement_amount").getAsString()), text(chart, R.id.chart_income_total_tv));
        assertEquals(stats.get("no_settlement_amount").getAsString(), text(chart, R.id.chart_income_maybe_tv));
        // A non-zero balance here is what makes the later check for 0.00 meaningful.
        assertFalse("0.00".equals(text(chart, R.id.chart_balance_tv)));

        // a settlement elsewhere, then update_chart
        get("User/cash?token=" + token);
        // Cashing out on the server zeroes the balance, and the tab shows it only after the
        // update_chart broadcast.
        send("update_chart");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(chart, R.id.chart_balance_tv).equals("0.00");
            }
        });

        // a pull that fails (logged out) leaves the layout ready for the next pull
        main.setToken(null);
        // Without a token the pull ends in a login toast. The following pull must still work, so
        // the failed pull cannot leave the refresh layout stuck.
        pull(chart.findViewById(R.id.refresh_rl), false);
        waitForToast("请先登录");

        // another user: a pull shows theirs
        final String other = loginAs("13800000002");
        // A plain pull must show the second user's figures. Afterwards, refresh_user_info with the
        // first user logged back in restores the first figures.
        final JsonObject hers = get("Balance/index?token=" + other).getAsJsonObject("data");
        pull(chart.findViewById(R.id.refresh_rl), false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(chart, R.id.chart_total_amount_tv).equals(UrlUtils.formatAmount(hers.get("total_gmv").getAsString()));
            }
        });

        // back to the first user: refresh_user_info
        loginAs("13800000001");
        send("refresh_user_info");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(chart, R.id.chart_total_amount_tv).equals(UrlUtils.formatAmount(stats.get("total_gmv").getAsString()));
            }
        });
    }

    @Test
    public void chartFiguresComingAfterTheMainScreenIsGoneAreDropped() throws Exception {
        loginAs("13800000001");
        // Tapping the chart tab starts its request, and the screen is destroyed before the reply
        // can come.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_tab_chart).performClick();
        controller.pause().stop().destroy();
        // the reply reaches the detached chart tab
        for (int i = 0; i < 50; i++) {
            // Around a second of idling lets the reply arrive and be handled on the main looper.
            // The test passes as long as nothing throws while the detached tab receives it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void userTabShowsTheUserAndTheRows() throws Exception {
        loginAs("13800000001");
        final MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.main_tab_user));
        final View user = tab(main, "user");
        assertEquals("wangxiaodian", text(user, R.id.user_username_tv));
        // The guide stays visible until know_tv is tapped.
        assertTrue(user.findViewById(R.id.know_tv).isShown());
        click(user.findViewById(R.id.know_tv));
        assertFalse(user.findViewById(R.id.guide_ll).isShown());
        // The first account sees all five rows.
        for (int id : new int[]{R.id.user_store_ll, R.id.user_link_rl, R.id.user_wx_rl, R.id.user_my_sub_rl, R.id.user_poster_rl}) {
            assertTrue(user.findViewById(id).isShown());
        }
        assertEquals("3.0.1", text(user, R.id.user_version_tv));

        // The user header opens ShareWebViewActivity with the share text from the server.
        click(user.findViewById(R.id.user_ll));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareWebViewActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("text for share", share.getStringExtra("text"));

        // a manual update check says when there is nothing newer
        click(user.findViewById(R.id.user_update_iv));
        // A manual check shows a toast when no newer version exists.
        waitForToast("已是最新版本");

        // the sub-distributor: no sub row, no WeChat row
        loginAs("13800000002");
        // After switching to the second account, update_user reloads the tab. That account loses
        // the sub and WeChat rows but keeps the store row.
        send("update_user");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(user, R.id.user_username_tv).equals("lixiaofen");
            }
        });
        assertFalse(user.findViewById(R.id.user_my_sub_rl).isShown());
        assertFalse(user.findViewById(R.id.user_wx_rl).isShown());
        assertTrue(user.findViewById(R.id.user_store_ll).isShown());
    }
}
