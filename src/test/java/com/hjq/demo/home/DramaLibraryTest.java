/*
 * Exercises the drama library on Home's second tab: the first load, paging, the type and platform
 * chips, the search box, the four filter dialogs and opening a drama. Most tests start with
 * openLibrary, which stores Home and the library fragment in fields and waits for 15 dramas.
 * Nearly every check reads the parameters of the last dramas/drama request the server recorded. So
 * each wait targets the request that the tap just before it should have caused, and the order of
 * taps matters.
 */
package com.hjq.demo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.R;
import com.hjq.demo.server.RecordedRequest;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.HomeVideoDetailActivity;
import com.hjq.demo.ui.activity.LoginPhoneActivity;
import com.hjq.demo.ui.fragment.HomeShortNewFragment;
import com.hjq.demo.util.QuickMMKV;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

/** The drama library, tab 1. */
public class DramaLibraryTest extends HomeTestCase {

    /**
     * This is the path of the list request whose parameters most assertions read.
     */
    private static final String DRAMAS = "dramas/drama";

    /**
     * These are set by openLibrary, or by the test itself, before any view in the library is
     * looked up.
     */
    private HomeActivity mHome;
    private HomeShortNewFragment mLibrary;

    /** Opens Home and goes to the library through the bottom bar; its first page of dramas is shown. */
    private void openLibrary() {
        mHome = open(HomeActivity.class);
        tab(mHome, 1);
        mLibrary = page(mHome, HomeShortNewFragment.class);
        RecyclerView grid = view(mLibrary, R.id.rlv_sketch_list);
        // 15 is the page size sent as limit, so a full first page means the grid is filled.
        waitFor("the first page of dramas", () -> grid.getAdapter().getItemCount() == 15);
        // The chips refuse a tap within a second of the last, counted from the phone's start: a moment passes
        idleFor(1000);
    }

    @Test
    public void libraryShowsTypesPlatformsAndAGridThatLoadsMore() {
        openLibrary();
        RecordedRequest first = lastRequest(DRAMAS);
        // The first request asks for page 1 of 15, with the first type and platform, sorted by
        // heat. It sends no name until one is searched.
        assertEquals("1", first.getParam("page"));
        assertEquals("15", first.getParam("limit"));
        assertEquals("1", first.getParam("drama_type"));
        assertEquals("1", first.getParam("port"));
        assertEquals("heat", first.getParam("order"));
        assertNull(first.getParam("name"));

        RecyclerView types = view(mLibrary, R.id.rlv_sketch_list_type1);
        RecyclerView ports = view(mLibrary, R.id.rlv_sketch_list_type2);
        RecyclerView grid = view(mLibrary, R.id.rlv_sketch_list);
        assertEquals(2, types.getAdapter().getItemCount());
        assertEquals(3, ports.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(mLibrary, R.id.ll_sketch_list_type2).getVisibility());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        SmartRefreshLayout refresh = view(mLibrary, R.id.refreshLayout);
        loadMore(refresh);
        // The second page adds three dramas, taking 15 to 18. A further load after a second only
        // shows the no-more toast, and the request count stays as it was.
        waitFor("the second page", () -> grid.getAdapter().getItemCount() == 18);
        assertEquals("2", lastRequest(DRAMAS).getParam("page"));
        int requests = requestCount(DRAMAS);
        idleFor(1000);
        loadMore(refresh);
        waitForToast("没有更多数据了");
        assertEquals(requests, requestCount(DRAMAS));

        // A type tapped reloads with it and its first platform; a platform tapped, with that one
        row(types, 1).performClick();
        // Tapping a type reloads from page 1 with its first platform. The second type has two
        // platforms instead of three, so the platform list is rebuilt.
        waitFor("the list of the second type", () -> "2".equals(lastRequest(DRAMAS).getParam("drama_type")));
        assertEquals("1", lastRequest(DRAMAS).getParam("page"));
        assertEquals("1", lastRequest(DRAMAS).getParam("port"));
        assertEquals(2, ports.getAdapter().getItemCount());
        row(ports, 1).performClick();
        // The second platform of the second type sends port 3, and the type stays 2.
        waitFor("the list of the platform", () -> "3".equals(lastRequest(DRAMAS).getParam("port")));
        assertEquals("2", lastRequest(DRAMAS).getParam("drama_type"));

        // Back on the first type, its list pages again after the end reached before
        row(types, 0).performClick();
        waitFor("the list of the first type", () -> "1".equals(lastRequest(DRAMAS).getParam("drama_type")));
        // Changing type resets the end reached before. Loading more then sends page 2 again
        // instead of showing the toast.
        idleFor(1000);
        loadMore(refresh);
        waitFor("its second page", () -> "2".equals(lastRequest(DRAMAS).getParam("page")));
    }

    @Test
    public void libraryWithoutDramasShowsTheEmptyView() {
        // The server answers with total 0 and an empty list. The grid is hidden and the empty view
        // shown instead.
        server.setData(DRAMAS, "{\"total\": 0, \"data\": []}");
        mHome = open(HomeActivity.class);
        tab(mHome, 1);
        mLibrary = page(mHome, HomeShortNewFragment.class);
        waitFor("the empty view", () -> view(mLibrary, R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(mLibrary, R.id.rlv_sketch_list).getVisibility());
    }

    @Test
    public void searchByNameSendsTheNameAndClearingReloadsAll() {
        signIn();
        openLibrary();
        EditText search = view(mLibrary, R.id.et_search);

        search.setText("千金");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The IME action sends the search with the name and restarts at page 1.
        waitFor("the search", () -> "千金".equals(lastRequest(DRAMAS).getParam("name")));
        assertEquals("1", lastRequest(DRAMAS).getParam("page"));

        // Clearing the text reloads on its own, with no action, and that request carries no name.
        search.setText("");
        waitFor("the list reloaded without the name", () -> lastRequest(DRAMAS).getParam("name") == null);
    }

    @Test
    public void searchNeedsALoginAndABoundInviteCode() {
        openLibrary();
        EditText search = view(mLibrary, R.id.et_search);
        int requests = requestCount(DRAMAS);

        search.setText("千金");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Without a token the search is refused with a toast and the login screen starts.
        waitForToast("请先登录");
        waitForStarted(mHome, LoginPhoneActivity.class);

        // With a token saved but no invite code bound, the button is refused with another toast.
        // In neither case does a screen start or a list request go out.
        QuickMMKV.save("auth_token", "stand-in-token-test");
        QuickMMKV.save("is_invite_code_bound", false);
        idleFor(1000);
        view(mLibrary, R.id.btn_search).performClick();
        waitForToast("请先绑定验证码");
        assertStartedNothing(mHome);
        assertEquals(requests, requestCount(DRAMAS));
    }

    @Test
    public void emptySearchIsRefusedAndSpacesSearchWithoutAName() {
        signIn();
        openLibrary();
        EditText search = view(mLibrary, R.id.et_search);
        int requests = requestCount(DRAMAS);

        // An empty box is refused with a toast on the IME action. The button then sends no request
        // either.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForToast("请输入搜索内容");
        view(mLibrary, R.id.btn_search).performClick();
        idleFor(500);
        assertEquals(requests, requestCount(DRAMAS));

        // Spaces reload the whole list as they are typed, and again with the button
        search.setText("   ");
        // Typing three spaces sends exactly one more reload. The button sends a second one, still
        // without a name, so spaces count as no name.
        waitFor("the reload as the spaces are typed", () -> requestCount(DRAMAS) == requests + 1);
        idleFor(1000);
        view(mLibrary, R.id.btn_search).performClick();
        waitFor("the search with the button", () -> requestCount(DRAMAS) == requests + 2);
        assertNull(lastRequest(DRAMAS).getParam("name"));
    }

    @Test
    public void theaterIsPickedFromItsDialogWithPagingAndSearch() {
        openLibrary();
        view(mLibrary, R.id.ll_sketch_filter1).performClick();
        Dialog dialog = dialogWith(R.id.rv_menu_list);
        RecyclerView theaters = dialog.findViewById(R.id.rv_menu_list);
        // The theater dialog loads sys/program/options with page 1, limit 15 and type all, and
        // loading more takes it from 15 rows to 18.
        waitFor("the theaters", () -> theaters.getAdapter().getItemCount() == 15);
        RecordedRequest first = lastRequest("sys/program/options");
        assertEquals("1", first.getParam("page"));
        assertEquals("15", first.getParam("limit"));
        assertEquals("all", first.getParam("type"));

        loadMore(dialog.findViewById(R.id.srl_dialog_select_theater));
        waitFor("the second page", () -> theaters.getAdapter().getItemCount() == 18);

        dialog.findViewById(R.id.btn_search).performClick();
        // An empty search in the dialog is refused with the same toast as in the library.
        waitForToast("请输入搜索内容");
        ((EditText) dialog.findViewById(R.id.et_search)).setText("星河");
        dialog.findViewById(R.id.btn_search).performClick();
        waitFor("the search", () -> "星河".equals(lastRequest("sys/program/options").getParam("name")));
        // A search restarts at page 1, and its results replace the list, so it goes back to 15
        // rows.
        assertEquals("1", lastRequest("sys/program/options").getParam("page"));
        waitFor("the found theaters", () -> theaters.getAdapter().getItemCount() == 15);

        dialog.findViewById(R.id.iv_item_data_dialog_sure).performClick();
        // Confirming with no theater chosen is refused. Picking the first row and confirming
        // reloads the library with program_id 1 from page 1, and the filter takes the theater's
        // name.
        waitForToast("请选择一个剧场");
        row(theaters, 0).performClick();
        dialog.findViewById(R.id.iv_item_data_dialog_sure).performClick();
        waitFor("the list of the theater", () -> "1".equals(lastRequest(DRAMAS).getParam("program_id")));
        assertEquals("1", lastRequest(DRAMAS).getParam("page"));
        assertEquals("星河剧场", ((TextView) view(mLibrary, R.id.tv_sketch_filter1)).getText().toString());

        idleFor(1000);
        view(mLibrary, R.id.ll_sketch_filter1).performClick();
        // The all-theater button drops program_id from the request and resets the filter label.
        dialogWith(R.id.rv_menu_list).findViewById(R.id.iv_item_data_dialog_all_theater).performClick();
        waitFor("the list of all theaters", () -> lastRequest(DRAMAS).getParam("program_id") == null);
        assertEquals("全部剧场", ((TextView) view(mLibrary, R.id.tv_sketch_filter1)).getText().toString());
    }

    @Test
    public void commissionCategoryAndSortEachReloadTheList() {
        openLibrary();

        view(mLibrary, R.id.ll_sketch_filter2).performClick();
        Dialog profit = dialogWith(R.id.tv_item_data_dialog_theater2);
        // The commission dialog's first option sends commission_type 2 once confirmed.
        profit.findViewById(R.id.tv_item_data_dialog_theater1).performClick();
        profit.findViewById(R.id.iv_item_data_dialog_sure).performClick();
        waitFor("the list of ad commissions", () -> "2".equals(lastRequest(DRAMAS).getParam("commission_type")));
        assertEquals("广告分润", ((TextView) view(mLibrary, R.id.tv_sketch_filter2)).getText().toString());

        view(mLibrary, R.id.llsketch_filter3).performClick();
        Dialog category = dialogWith(R.id.iv_item_data_dialog_sure);
        // The category dialog's option sends frequency male once confirmed.
        category.findViewById(R.id.tv_item_data_dialog_theater).performClick();
        category.findViewById(R.id.iv_item_data_dialog_sure).performClick();
        waitFor("the list of male dramas", () -> "male".equals(lastRequest(DRAMAS).getParam("frequency")));
        assertEquals("男频短剧", ((TextView) view(mLibrary, R.id.tv_sketch_filter3)).getText().toString());

        view(mLibrary, R.id.ll_sketch_filter4).performClick();
        // The sort dialog applies on the tap itself, with no confirm. Order becomes success_time,
        // and the two earlier filters stay in the request.
        dialogWith(R.id.tv_item_data_dialog_theater1).findViewById(R.id.tv_item_data_dialog_theater1).performClick();
        waitFor("the list by time", () -> "success_time".equals(lastRequest(DRAMAS).getParam("order")));
        assertEquals("时间排序", ((TextView) view(mLibrary, R.id.tv_sketch_filter4)).getText().toString());
        assertEquals("2", lastRequest(DRAMAS).getParam("commission_type"));
        assertEquals("male", lastRequest(DRAMAS).getParam("frequency"));

        // "All" in the commission and category dialogs clears each
        idleFor(1000);
        view(mLibrary, R.id.ll_sketch_filter2).performClick();
        dialogWith(R.id.iv_item_data_dialog_all_theater).findViewById(R.id.iv_item_data_dialog_all_theater).performClick();
        // Clearing the commission filter sends commission_type 0. Clearing the category instead
        // leaves frequency out of the request.
        waitFor("the list of all commissions", () -> "0".equals(lastRequest(DRAMAS).getParam("commission_type")));
        assertEquals("全部分润", ((TextView) view(mLibrary, R.id.tv_sketch_filter2)).getText().toString());
        view(mLibrary, R.id.llsketch_filter3).performClick();
        dialogWith(R.id.iv_item_data_dialog_all_theater).findViewById(R.id.iv_item_data_dialog_all_theater).performClick();
        waitFor("the list of all categories", () -> lastRequest(DRAMAS).getParam("frequency") == null);
        assertEquals("全部剧类", ((TextView) view(mLibrary, R.id.tv_sketch_filter3)).getText().toString());
    }

    @Test
    public void dramaTappedInTheLibraryOpensItsDetail() {
        openLibrary();
        // Row 1 is drama 102. Its id and its cover path on the test host go to the detail screen
        // as extras.
        row(view(mLibrary, R.id.rlv_sketch_list), 1).performClick();
        Intent detail = waitForStarted(mHome, HomeVideoDetailActivity.class);
        assertEquals("102", detail.getStringExtra("sketch_video_id"));
        assertEquals(host() + "/files/cover_102.png", detail.getStringExtra("sketch_video_image_url"));
    }
}
