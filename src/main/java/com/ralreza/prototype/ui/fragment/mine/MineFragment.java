/*
 * Renders the user's profile page. It has a header (avatar or login button, invite code, balance),
 * an optional embedded web header, a banner, an income strip, a marquee, a mixed recycler feed and
 * an icon grid. onViewCreated first binds the MineData cached in dataStore so content appears at
 * once, then asks the presenter for fresh data, which returns through onMineDataResult,
 * onUserInfoResult, onCashInfoResult and onWithdrawResult. @Subscribe handlers registered through
 * listenerRegistry react to user events and DynamicData pushes. Inner holders share fragment state
 * (noticeIds, gifDrawables, the single first-cash card), and onDestroyView detaches, unregisters
 * and clears what onViewCreated set up.
 */
package com.ralreza.prototype.ui.fragment.mine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.library.storage.Preferences;
import com.ralreza.library.util.ClipboardUtils;
import com.ralreza.library.util.ImageLoader;
import com.ralreza.library.util.ToastUtils;
import com.ralreza.library.widget.CompatibleScrollview;
import com.ralreza.library.widget.HLButton;
import com.ralreza.library.widget.HLCircleImageView;
import com.ralreza.library.widget.HLGridLayout;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLLinearLayout;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.news.baishakz.R;
import com.ralreza.prototype.base.DataStore;
import com.ralreza.prototype.base.ResultListener;
import com.ralreza.prototype.base.Router;
import com.ralreza.prototype.base.UserSettings;
import com.ralreza.prototype.common.ErrorHandler;
import com.ralreza.prototype.data.proto.ArticleProto.Card;
import com.ralreza.prototype.data.proto.ArticleProto.Layout;
import com.ralreza.prototype.data.proto.CashProto.FirstCashInfo;
import com.ralreza.prototype.data.proto.ConfigProto.DynamicData;
import com.ralreza.prototype.data.proto.ConfigProto.SessionExtra;
import com.ralreza.prototype.data.proto.ConfigProto.SessionInfo;
import com.ralreza.prototype.data.proto.MineProto.BannerItem;
import com.ralreza.prototype.data.proto.MineProto.FeedItem;
import com.ralreza.prototype.data.proto.MineProto.GridItem;
import com.ralreza.prototype.data.proto.MineProto.IncomeItem;
import com.ralreza.prototype.data.proto.MineProto.MarqueeItem;
import com.ralreza.prototype.data.proto.MineProto.MineData;
import com.ralreza.prototype.data.proto.RouteProto;
import com.ralreza.prototype.data.proto.ShareProto.Channel;
import com.ralreza.prototype.data.proto.UserProto;
import com.ralreza.prototype.event.UserEvent;
import com.ralreza.prototype.net.DownloadListener;
import com.ralreza.prototype.net.ResponseEvent;
import com.ralreza.prototype.ui.adapter.BaseAdapter;
import com.ralreza.prototype.ui.adapter.holder.BaseHolder;
import com.ralreza.prototype.ui.base.BaseFragment;
import com.ralreza.prototype.ui.hybrid.HybridFragmentX;
import com.ralreza.prototype.ui.presenter.MinePresenter;
import com.ralreza.prototype.ui.presenter.ShareHelper;
import com.ralreza.prototype.ui.view.MineView;
import com.ralreza.prototype.ui.view.WithdrawView;
import com.ralreza.prototype.ui.widget.HLFirstCashLayout;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import dagger.android.support.AndroidSupportInjection;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements both presenter callback interfaces; the same instance is attached to the presenter
 * and to shareHelper in onViewCreated and detached from the presenter in onDestroyView.
 */
public class MineFragment extends BaseFragment implements MineView, WithdrawView {

    private final String TAG = MineFragment.class.getSimpleName();
    /**
     * Preferences key holding the wall-clock millis of the last successful user-info fetch;
     * onUserInfoResult writes it and onResume compares against it to throttle refetches.
     */
    private final String LAST_FETCH_KEY = "last_time_fetch_user_info";
    /**
     * One listener shared by every income cell; it reads the IncomeItem that bindIncomeItems
     * stored as the cell's tag, so it only works on views tagged that way.
     */
    private final View.OnClickListener incomeClickListener;
    /**
     * Shared by header banner pages and feed banner pages; both holders set a Route tag on the
     * clicked view, and any other tag is ignored.
     */
    private final View.OnClickListener bannerClickListener;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.scroll_view)
    CompatibleScrollview scrollview;
    @BindView(R.id.header)
    LinearLayout headerLayout;
    @BindView(R.id.notice)
    HLImageView noticeBtnView;
    @BindView(R.id.avatar)
    HLCircleImageView avatarView;
    @BindView(R.id.to_login)
    HLButton toLoginView;
    /**
     * Unlike the bound views above, these belong to the first-cash card that inflateFirstCash
     * builds lazily when the feed first needs it, so they stay null on pages without that feed
     * item and are reset in onDestroyView.
     */
    ViewGroup firstCashView;
    HLTextView cashTitleView;
    HLFirstCashLayout stepLayout;
    HLTextView actInfoView;
    HLButton doCashView;

    @BindView(R.id.setting)
    View settingBtnView;
    @BindView(R.id.invite_code)
    HLTextView inviteCodeView;
    @BindView(R.id.label_invite_code)
    View labelInviteCode;
    @BindView(R.id.balance_layout)
    View userBalanceLayout;
    @BindView(R.id.balance_tv)
    HLTextView userBalanceView;

    @BindView(R.id.header_banner)
    ConvenientBanner headerBannerView;
    @BindView(R.id.marquee_view)
    HLTextView marqueeView;

    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.grid)
    HLGridLayout gridLayout;

    @Inject
    DataStore dataStore;
    @Inject
    ResultListener listenerRegistry;
    @Inject
    MinePresenter presenter;
    @Inject
    Router router;
    @Inject
    UserSettings userSettings;
    @Inject
    Preferences preferences;
    @Inject
    ShareHelper shareHelper;

    @BindView(R.id.layout_income)
    HLLinearLayout incomeLayout;
    /**
     * Child fragment showing the header web page; staying non-null across a view rebuild keeps
     * onViewCreated from adding a second copy.
     */
    private Fragment hybridFragment;

    /**
     * Ids of feed items that should show a dot; replaced as a whole whenever DynamicData carries
     * at least one id, and read by NormalItemHolder on each bind.
     */
    private Set<String> noticeIds = new HashSet<>();
    /**
     * Built anew each time bindMineData sees feed items, so it is null until the first bind with
     * items; updateNoticeBadge checks for that.
     */
    private MineAdapter adapter;

    /**
     * Decoded GIFs keyed by URL, filled by GifDownloadCallback and reused by MixedBannerHolder so
     * paging back to a GIF does not download it again; onDestroyView stops every one of them.
     */
    private Map<String, GifDrawable> gifDrawables = new HashMap<>();
    /**
     * Last MineData bound; the invite-code click reads its invite route from here.
     */
    private MineData header;
    /**
     * Set when a first-cash reload is requested while the fragment is hidden; onHiddenChanged
     * performs the reload and clears it when the page becomes visible.
     */
    private boolean pendingRefresh;
    /**
     * Maps each income item to its inflated cell so bindIncomeValues can refresh values in place;
     * protobuf messages compare by value, so two equal items share one key and only the later cell
     * stays in the map.
     */
    private Map<IncomeItem, View> incomeViews = new HashMap<>();
    private long createdTime = System.currentTimeMillis();

    public MineFragment() {
        // The listeners are built here so they exist before any view is bound. An explicit route
        // on the item wins; otherwise the kind decides.
        incomeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof IncomeItem) {
                    IncomeItem item = (IncomeItem) tag;
                    if (item.hasRoute()) {
                        router.openRoute(getContext(), item.getRoute());
                    }
                    else {
                        // Balance, today and total all open the wallet at index 0; apprentices
                        // opens a URL from the session; any other kind, such as normal, does
                        // nothing.
                        switch (item.getKind()) {
                            case balance:
                            case today:
                            case total: {
                                router.openWallet(getContext(), 0);
                                break;
                            }
                            case apprentices: {
                                openApprenticeList();
                                break;
                            }
                        }
                    }
                }
            }
        };
        bannerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag instanceof RouteProto.Route) {
                    router.openRoute(getMainActivity(), (RouteProto.Route) tag);
                }
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so the @Inject fields are set before any base-class
        // attach logic and before every later lifecycle step uses them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header web page is added only on first creation; after a state restore or a view
        // made again the child fragment manager restores it itself, and adding again would
        // duplicate it.
        if (savedInstanceState == null && hybridFragment == null) {
            // The session's extra bytes hold a SessionExtra message; a parse or JSON failure is
            // swallowed and simply means the page shows no web header.
            SessionInfo si = dataStore.getSessionInfo();
            if (si != null) {
                ByteString data = si.getExtra();
                try {
                    String url = SessionExtra.parseFrom(data).getMineHeaderUrl();
                    if (!TextUtils.isEmpty(url)) {
                        JSONObject params = new JSONObject();
                        // Passed to the hybrid page as a JSON string; the URL is also used as the
                        // child fragment's tag.
                        params.put("hideNavBar", true);
                        hybridFragment = HybridFragmentX.newInstance(null, url, params.toString(), null);
                        getChildFragmentManager()
                                .beginTransaction()
                                .add(R.id.fragment_container, hybridFragment, url)
                                .commit();
                    }
                }
                catch (Exception ignored) {
                }
            }
        }

        // Pull-to-refresh reloads only user info, not MineData; onUserInfoResult ends the spinner
        // on both success and error.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                presenter.refreshUserInfo();
            }
        });
        // The page is one scroll view, so only pull-down refresh is offered.
        refreshLayout.setEnableLoadMore(false);

        // Shows the cached notice-dot state before any push arrives.
        updateNoticeBadge(dataStore.getDynamicData());

        shareHelper.attachView(this);

        // The view is attached before loadMineData so its result has somewhere to go, and
        // registration enables the @Subscribe handlers below.
        presenter.attachView(this);
        listenerRegistry.register(this);

        // Binding the cached copy first gives immediate content; the network result then rebinds
        // everything through onMineDataResult.
        bindMineData(dataStore.getMineData());

        presenter.loadMineData();
    }

    /**
     * Null input leaves the badge untouched. The notice dot follows getNoticeDot. The feed-dot ids
     * are replaced only when the new list is non-empty, so an update with no ids keeps the
     * previous dots. After a replacement, normal feed rows are rebound so their dot views catch
     * up.
     */
    private void updateNoticeBadge(DynamicData notice) {
        if (notice == null) {
            return;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.dimen4dp);
        noticeBtnView.getBadge()
                .setShow(notice.getNoticeDot())
                .setBadgeColor(Color.parseColor("#FADF5B"))
                .setBadgeSize(size)
                .setOffset(0.6f, -0.6f)
                .apply();
        if (notice.getRedDotIdsCount() > 0) {
            noticeIds.clear();
            noticeIds.addAll(notice.getRedDotIdsList());
            if (adapter != null) {
                adapter.refreshNormalItems();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the header on every resume. When logged in, it refetches if the last fetch is
        // over 10 minutes old. Example: a fetch stamped at 600 001 ms ago exceeds 600 000 and
        // triggers a refresh. A missing stamp reads as 0 and always refreshes.
        UserProto.UserData user = dataStore.getUser();
        bindUserInfo(user);
        if (user != null) {
            long lastTime = preferences.getLong(LAST_FETCH_KEY, 0L);
            if (System.currentTimeMillis() - lastTime > DateUtils.MINUTE_IN_MILLIS * 10) {
                presenter.refreshUserInfo();
            }
        }
        // tabFlag is inherited; when non-zero it is consumed once here, forcing a user refresh and
        // a scroll past the header.
        if (tabFlag != 0 && scrollview != null) {
            tabFlag = 0;
            presenter.refreshUserInfo();
            // Posted so it runs after layout, when the header's measured height is known; the view
            // checks guard against the view having been destroyed in between.
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    if (scrollview != null && headerLayout != null) {
                        DisplayMetrics dm = scrollview.getResources().getDisplayMetrics();
                        // The pixel height is divided by density, so the scroll distance equals
                        // the header's height in dp. Example: a 300px header at density 3 scrolls
                        // 100px.
                        scrollview.scrollBy(0, (int) (headerLayout.getMeasuredHeight() / dm.density));
                    }
                }
            });
        }
    }

    /**
     * Fires on show/hide transactions, not on resume. Showing the page runs any deferred
     * first-cash reload and gives the marquee focus again, which a marquee text view needs to
     * scroll.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (pendingRefresh) {
                pendingRefresh = false;
                presenter.loadFirstCash();
            }
            if (marqueeView.getVisibility() == View.VISIBLE) {
                marqueeView.requestFocus();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void onDestroyView() {
        // Mirrors onViewCreated: the presenter and event registration are released so no callback
        // reaches views that are going away.
        presenter.detachView();
        listenerRegistry.unregister(this);
        if (gifDrawables.size() > 0) {
            for (GifDrawable drawable : gifDrawables.values()) {
                drawable.stop();
            }
        }
        // Clearing the shared card makes the next view hierarchy inflate its own card instead of
        // reusing one attached to the old parent.
        firstCashView = null;
        super.onDestroyView();
    }

    @Override
    protected boolean canSwipeBack() {
        return false;
    }

    /**
     * One handler for all ButterKnife-bound header clicks, dispatched by view id.
     */
    @OnClick({
            R.id.avatar, R.id.notice, R.id.setting,
            R.id.to_login, R.id.invite_code, R.id.balance_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar: {
                // The profile route is marked needLogin, so the router decides what happens for a
                // logged-out user.
                RouteProto.Route route = RouteProto.Route.newBuilder()
                        .setPage(RouteProto.Page.profile)
                        .setNeedLogin(true)
                        .build();
                router.openRoute(getMainActivity(), route);
                break;
            }
            case R.id.setting: {
                router.openSettings(getMainActivity());
                break;
            }
            case R.id.to_login: {
                router.openLogin(getMainActivity(), null, null, null, null);
                break;
            }
            case R.id.balance_layout: {
                router.openWallet(getMainActivity(), 0);
                break;
            }
            case R.id.invite_code: {
                // Only works when logged in. The invite code is copied first; the optional invite
                // route from the last bound MineData opens afterwards.
                UserProto.UserData user = dataStore.getUser();
                if (user != null) {
                    Context context = view.getContext();
                    ClipboardUtils.copy(context, "com.ralreza.news.baishakz", String.valueOf(user.getInviteCode()));
                    ToastUtils.show(context, context.getString(R.string.fragment_user_invite_code_copy_success));
                    if (header != null && header.hasInviteRoute()) {
                        router.openRoute(context, header.getInviteRoute());
                    }
                }
                break;
            }
            case R.id.notice: {
                // Opens the notice page, then clears the dot locally and persists it so a restart
                // keeps it cleared; any exception skips both the navigation and the reset.
                SessionInfo si = dataStore.getSessionInfo();
                if (si != null) {
                    try {
                        SessionExtra session = SessionExtra.parseFrom(si.getExtra());
                        router.openUrl(getMainActivity(), session.getNoticeUrl());
                        DynamicData notice = dataStore.getDynamicData();
                        notice = notice.toBuilder().setNoticeDot(false).build();
                        dataStore.saveDynamicData(notice);
                        updateNoticeBadge(notice);
                    }
                    catch (Exception ignored) {
                    }
                }
                break;
            }
        }
    }

    /**
     * Called with both the cached and the fresh MineData; it returns early when detached (no
     * context) or given null. Each section is shown or hidden by its own count. With zero banners
     * the banner view is left as it was, since there is no else branch.
     */
    private void bindMineData(MineData mineData) {
        Context context = getContext();
        if (context == null || mineData == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);

        header = mineData;

        if (mineData.getBannersCount() > 0) {
            headerBannerView.setPages(new CBViewHolderCreator<ImageBannerHolder>() {
                @Override
                public ImageBannerHolder createHolder() {
                    return new ImageBannerHolder();
                }
            }, mineData.getBannersList())
                    .setPageIndicator(new int[]{R.drawable.fragment_mine_banner_indicator1, R.drawable.fragment_mine_banner_indicator2});
            // A single page does not auto-turn; two or more rotate every 3000 ms.
            if (mineData.getBannersCount() > 1) {
                headerBannerView.startTurning(3000L);
            }
        }

        bindIncomeItems(inflater, mineData.getIncomesList());

        if (mineData.getMarqueesCount() > 0) {
            // Marquee texts are joined with no separator and rendered as HTML, so any spacing or
            // markup must come from the server text.
            StringBuilder sb = new StringBuilder();
            for (MarqueeItem item : mineData.getMarqueesList()) {
                sb.append(item.getText());
            }
            marqueeView.setText(Html.fromHtml(sb.toString()));
            marqueeView.setVisibility(View.VISIBLE);
            marqueeView.requestFocus();
        }
        else {
            marqueeView.setVisibility(View.GONE);
        }

        if (mineData.getItemsCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // Clicks on id f share the tagged card to Channel.timeline and clicks on id w share it
            // to Channel.wechat; any other view opens its Route tag or, for a Card tag, the
            // article encoded as bytes.
            adapter = new MineAdapter(mineData.getItemsList(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.f: {
                            Object tag = v.getTag();
                            if (tag instanceof Card) {
                                Card item = (Card) tag;
                                shareHelper.share(item.getShareType(), item.getId(), Channel.timeline);
                            }
                            break;
                        }
                        case R.id.w: {
                            Object tag = v.getTag();
                            if (tag instanceof Card) {
                                Card item = (Card) tag;
                                shareHelper.share(item.getShareType(), item.getId(), Channel.wechat);
                            }
                            break;
                        }
                        default: {
                            Object tag = v.getTag();
                            if (tag instanceof RouteProto.Route) {
                                router.openRoute(getMainActivity(), (RouteProto.Route) tag);
                            }
                            else if (tag instanceof Card) {
                                Card item = (Card) tag;
                                router.openArticle(getMainActivity(), item.toByteString());
                            }
                            break;
                        }
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
        else {
            recyclerView.setVisibility(View.GONE);
        }

        // Exactly five grid items give five columns; any other count uses four.
        int gridCount = mineData.getGridItemsCount();
        if (gridCount > 0) {
            // Cells are removed first so a rebind with fresh data does not append a second set.
            // Example: 5 items fill one row of 5; 6 items use 4 columns, laid out 4 then 2.
            gridLayout.removeAllViews();
            int columns = 4;
            switch (gridCount) {
                case 5: {
                    columns = 5;
                    break;
                }
            }
            gridLayout.setColumnCount(columns);

            // One TagClickListener serves every grid cell, since each cell carries its own Route
            // tag.
            View.OnClickListener listener = new TagClickListener();

            for (GridItem item : mineData.getGridItemsList()) {
                View itemView = inflater.inflate(R.layout.gridview_item_mine_header, gridLayout, false);
                itemView.setTag(item.getRoute());
                itemView.setOnClickListener(listener);

                HLImageView iconView = itemView.findViewById(android.support.v4.R.id.icon);
                ImageLoader.load(iconView, item.getIcon());

                HLTextView titleView = itemView.findViewById(android.support.v4.R.id.title);
                titleView.setText(item.getTitle());

                // The tips view is only turned on when text exists; cells are freshly inflated on
                // every bind, so no stale tips carry over.
                String tips = item.getTips();
                if (!TextUtils.isEmpty(tips)) {
                    HLTextView tipsView = itemView.findViewById(R.id.tips);
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText(tips);
                }

                gridLayout.addView(itemView);
            }
            gridLayout.setVisibility(View.VISIBLE);
        }
        else {
            gridLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty input hides the strip. Otherwise the cells and incomeViews are rebuilt from
     * scratch and a thin divider view goes before every cell but the first, so n items produce n-1
     * dividers. Values are then filled from the current user.
     */
    private void bindIncomeItems(LayoutInflater inflater, List<IncomeItem> incomes) {
        if (incomes == null || incomes.size() == 0) {
            incomeLayout.setVisibility(View.GONE);
        }
        else {
            incomeLayout.removeAllViews();
            incomeViews.clear();
            Resources resources = getResources();
            int size = incomes.size();
            for (int i = 0; i < size; i++) {
                IncomeItem item = incomes.get(i);
                View v = inflater.inflate(R.layout.grid_item_fragment_mine_income, incomeLayout, false);
                v.setOnClickListener(incomeClickListener);
                v.setTag(item);
                incomeViews.put(item, v);

                if (i > 0) {
                    View space = new View(inflater.getContext());
                    space.setBackgroundColor(ActivityCompat.getColor(inflater.getContext(), R.color.article_list_divider_color));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            resources.getDimensionPixelSize(R.dimen.dimen05dp),
                            resources.getDimensionPixelSize(R.dimen.dimen32dp));
                    incomeLayout.addView(space, lp);
                }
                incomeLayout.addView(v);
            }
            UserProto.UserData user = dataStore.getUser();
            bindIncomeValues(user);
            incomeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponse(ResponseEvent event) {
    }

    /**
     * Type 3 rebinds the header and refetches user info. Type 5 refreshes income values and
     * reloads first-cash info, deferring the reload through pendingRefresh while hidden. Type 4
     * only refreshes income values. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (3 == event.getType()) {
            bindUserInfo(dataStore.getUser());
            presenter.refreshUserInfo();
        }
        else if (5 == event.getType()) {
            bindIncomeValues(dataStore.getUser());
            if (isHidden()) {
                pendingRefresh = true;
            }
            else {
                presenter.loadFirstCash();
            }
        }
        else if (4 == event.getType()) {
            bindIncomeValues(dataStore.getUser());
        }
    }

    /**
     * Pushed DynamicData updates the notice dot and feed dots on the main thread; null is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicData(DynamicData dynamicData) {
        if (dynamicData != null) {
            updateNoticeBadge(dynamicData);
        }
    }

    /**
     * Does nothing until bindIncomeItems has created cells. intValue acts as a sentinel: -1 means
     * the text is already set, and anything else is an amount in hundredths formatted with the
     * wallet format. Example: a balance of 1234 is shown from 12.34.
     */
    private void bindIncomeValues(UserProto.UserData user) {
        if (incomeViews == null || incomeViews.size() == 0) {
            return;
        }
        if (user != null) {
            // The header balance is updated here too, so income events keep both views in step.
            userBalanceView.setText(getString(R.string.fragment_user_wallet_format1, user.getBalance() / 100f));
        }
        for (Map.Entry<IncomeItem, View> entry : incomeViews.entrySet()) {
            IncomeItem item = entry.getKey();
            View view = entry.getValue();

            HLTextView titleView = view.findViewById(android.support.v4.R.id.title);
            titleView.setText(item.getTitle());

            HLTextView valueView = view.findViewById(R.id.value);

            IncomeItem.Kind kind = item.getKind();
            String unit = item.getUnit();

            // A server unit overrides the layout's default; cells are freshly inflated, so an
            // empty unit leaves the layout text.
            if (!TextUtils.isEmpty(unit)) {
                HLTextView unitView = view.findViewById(R.id.unit);
                unitView.setText(unit);
            }
            int intValue = -1;
            switch (kind) {
                // Normal items show the server-provided value text as is, independent of login
                // state.
                case normal: {
                    valueView.setText(item.getValue());
                    break;
                }
                case balance: {
                    if (user != null) {
                        intValue = user.getBalance();
                    }
                    else {
                        valueView.setText(getString(R.string.default_balance_text));
                    }
                    break;
                }
                case today: {
                    if (user != null) {
                        intValue = user.getTodayIncome();
                    }
                    else {
                        valueView.setText(getString(R.string.default_balance_text));
                    }
                    break;
                }
                case total: {
                    if (user != null) {
                        intValue = user.getTotalIncome();
                    }
                    else {
                        valueView.setText(getString(R.string.default_balance_text));
                    }
                    break;
                }
                case apprentices: {
                    if (user != null) {
                        valueView.setText(user.getApprentices());
                    }
                    else {
                        valueView.setText("-");
                    }
                    // With no server unit, apprentices cells get a built-in unit string.
                    if (TextUtils.isEmpty(unit)) {
                        HLTextView unitView = view.findViewById(R.id.unit);
                        unitView.setText("人");
                    }
                    break;
                }
                // Any kind not listed falls through to a formatted zero.
                default: {
                    intValue = 0;
                    break;
                }
            }

            if (intValue != -1) {
                valueView.setText(getString(R.string.fragment_user_wallet_format1, 1.0f * intValue / 100));
            }
        }
    }

    /**
     * Used by the apprentices income cell. The URL comes from the session extra; a parse failure
     * is only printed, and an empty URL opens nothing.
     */
    private void openApprenticeList() {
        SessionInfo si = dataStore.getSessionInfo();
        if (si == null || si.getExtra() == null) {
            return;
        }
        try {
            String url = SessionExtra.parseFrom(si.getExtra()).getApprenticeUrl();
            if (!TextUtils.isEmpty(url)) {
                router.openUrl(getContext(), url);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the header between logged-in and logged-out layouts. Pull-to-refresh is enabled
     * only when logged in, since refreshing user info needs a user. Skipped when detached.
     */
    private void bindUserInfo(UserProto.UserData user) {
        if (getContext() == null) {
            return;
        }
        if (user != null) {
            refreshLayout.setEnabled(true);
            int placeholder;
            // Gender value 2 selects icon_female and any other value icon_male; the choice is used
            // both when there is no avatar URL and as the loader's placeholder.
            if (2 == userSettings.getGender()) {
                placeholder = R.drawable.icon_female;
            }
            else {
                placeholder = R.drawable.icon_male;
            }
            if (TextUtils.isEmpty(user.getAvatar())) {
                avatarView.setImageResource(placeholder);
            }
            else {
                ImageLoader.loadWithPlaceholder(avatarView, user.getAvatar(), placeholder, null);
            }
            inviteCodeView.setText(String.valueOf(user.getInviteCode()));
            userBalanceView.setText(getString(R.string.fragment_user_wallet_format1, user.getBalance() / 100f));

            toLoginView.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);
            inviteCodeView.setVisibility(View.VISIBLE);
            labelInviteCode.setVisibility(View.VISIBLE);
            userBalanceLayout.setVisibility(View.VISIBLE);
        }
        else {
            refreshLayout.setEnabled(false);

            toLoginView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            inviteCodeView.setVisibility(View.GONE);
            labelInviteCode.setVisibility(View.GONE);
            userBalanceLayout.setVisibility(View.GONE);
            // The logged-out state resets the balance and invite text, so a later login shows no
            // leftovers.
            userBalanceView.setText(R.string.default_balance_text);

            inviteCodeView.setText(null);
        }
    }

    @Override
    public void onUserInfoResult(UserProto.UserData data, Exception e) {
        // If detached, it returns before finishRefresh, since the views may be gone.
        if (getContext() == null) {
            return;
        }
        refreshLayout.finishRefresh();
        // On error, the fetch stamp is not written, so the next resume tries again regardless of
        // the 10-minute window.
        if (e != null) {
            ErrorHandler.handle(getContext(), e);
        }
        else {
            bindUserInfo(data);
            bindIncomeValues(data);
            preferences.putLong(LAST_FETCH_KEY, System.currentTimeMillis());
        }
    }

    @Override
    public void onMineDataResult(MineData data, Exception e) {
        // A null result shows the error message as a toast instead of rebinding; the cached
        // content stays on screen.
        if (data != null) {
            bindMineData(data);
        }
        else {
            ToastUtils.showError(getContext(), e.getLocalizedMessage());
        }
    }

    /**
     * Fills the first-cash card. If the feed has no firstCash item, firstCashView is null and the
     * result is dropped.
     */
    @Override
    public void onCashInfoResult(FirstCashInfo info, Exception e) {
        if (getContext() == null) {
            return;
        }
        if (e != null) {
            ErrorHandler.handle(getContext(), e);
        }
        else {
            if (firstCashView == null) {
                return;
            }
            ViewGroup.LayoutParams lp = firstCashView.getLayoutParams();
            // the card is inflated 1px high and only expands once its data has arrived
            if (lp.height == 1) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                firstCashView.setLayoutParams(lp);
            }
            cashTitleView.setText(info.getTitle());
            doCashView.setText(info.getButtonText());
            // Only the normal status enables the button; every other status greys it out with
            // white text and blocks clicks.
            if (info.getStatus() == FirstCashInfo.Status.normal) {
                doCashView.setTextColor(Color.parseColor("#FF6600"));
                doCashView.setEnabled(true);
            }
            else {
                doCashView.setTextColor(Color.WHITE);
                doCashView.setEnabled(false);
            }
            actInfoView.setText(info.getActInfo());
            stepLayout.setActs(info.getActsList());
        }
    }

    /**
     * After a successful withdraw, first-cash info is reloaded so the card shows the new status.
     */
    @Override
    public void onWithdrawResult(Exception e) {
        if (e != null) {
            ErrorHandler.handle(getContext(), e);
        }
        else {
            ToastUtils.show(getContext(), "提现成功");
            presenter.loadFirstCash();
        }
    }

    /**
     * Builds the single first-cash card and wires its clicks. Inflating against the parent without
     * attaching gives the view layout params, which the 1px height setting at the end needs.
     */
    private View inflateFirstCash(LayoutInflater inflater, ViewGroup parent) {
        // Only one first-cash view exists per fragment view; every TYPE_FIRST_CASH holder gets this
        // same instance, so the feed should hold at most one firstCash item.
        if (firstCashView != null) {
            return firstCashView;
        }
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_mine_first_cash, parent, false);
        cashTitleView = v.findViewById(R.id.cash_title);
        stepLayout = v.findViewById(R.id.step_layout);
        stepLayout.setOnChildClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each step child carries its act under the first_cash_tag key; clicks on children
                // without one do nothing.
                Object tag = view.getTag(R.id.first_cash_tag);
                if (tag instanceof FirstCashInfo.Act) {
                    FirstCashInfo.Act act = (FirstCashInfo.Act) tag;
                    switch (act.getType()) {
                        case invite: {
                            // Invite and article acts both open the share sheet on every channel,
                            // differing only in the share type passed.
                            shareHelper.share(2049, 0, Channel.all);
                            break;
                        }
                        case sign: {
                            SessionInfo si = dataStore.getSessionInfo();
                            if (si != null) {
                                ByteString data = si.getExtra();
                                // A missing or empty session extra skips the sign page entirely
                                // instead of parsing empty bytes.
                                if (data != null && !data.isEmpty()) {
                                    try {
                                        SessionExtra session = SessionExtra.parseFrom(data);
                                        router.openUrl(getContext(), session.getSignUrl());
                                    } catch (InvalidProtocolBufferException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                        }
                        case hongBao: {
                            router.openHongBao(getContext());
                            break;
                        }
                        case article: {
                            shareHelper.share(3300, 0, Channel.all);
                            break;
                        }
                    }
                }
            }
        });
        actInfoView = v.findViewById(R.id.act_info);
        v.findViewById(R.id.check_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionInfo si = dataStore.getSessionInfo();
                if (si != null) {
                    ByteString data = si.getExtra();
                    try {
                        SessionExtra session = SessionExtra.parseFrom(data);
                        router.openUrl(view.getContext(), session.getCashRuleUrl());
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        doCashView = v.findViewById(R.id.do_cash);
        doCashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result comes back through onWithdrawResult.
                presenter.withdraw();
            }
        });
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = 1;
        v.setLayoutParams(lp);
        firstCashView = v;
        return firstCashView;
    }

    /**
     * The route, if any, is stored as serialized bytes under arg_route; a null route leaves the
     * arguments empty.
     */
    public static MineFragment newInstance(RouteProto.Route route) {
        Bundle args = new Bundle();
        if (route != null) {
            args.putSerializable("arg_route", route.toByteArray());
        }
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One image per banner page. The Route tag is reset on each UpdateUI so a recycled page routes
     * to its current item.
     */
    private final class ImageBannerHolder implements Holder<BannerItem> {
        private HLImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new HLImageView(context);
            imageView.setOnClickListener(bannerClickListener);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, BannerItem data) {
            imageView.setTag(data.getRoute());
            ImageLoader.loadBanner(imageView, data.getImage());
        }
    }

    /**
     * Runs when a GIF download finishes. It decodes the file, caches the drawable under its URL,
     * then shows and starts it. A missing file or decode failure leaves the view empty and caches
     * nothing, so a later bind downloads again.
     */
    private final class GifDownloadCallback extends DownloadListener {
        private final GifImageView gifView;
        private final String gifUrl;

        private GifDownloadCallback(GifImageView gifView, String gifUrl) {
            this.gifView = gifView;
            this.gifUrl = gifUrl;
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            GifDrawable gifDrawable;
            try {
                File f = new File(task.getTargetFilePath());
                if (f.exists()) {
                    gifDrawable = new GifDrawable(f);
                    gifDrawables.put(gifUrl, gifDrawable);

                    gifView.setImageDrawable(gifDrawable);

                    gifDrawable.start();
                }
            }
            catch (Exception ignored) {
            }
        }
    }

    /**
     * Each page holds a static image view and a GIF view in one frame, showing whichever fits the
     * URL; the frame carries the Route tag for clicks.
     */
    private final class MixedBannerHolder implements Holder<FeedItem.ImageItem> {
        private HLImageView imageView;
        private GifImageView gifView;
        private FrameLayout container;

        @Override
        public View createView(Context context) {
            container = new FrameLayout(context);
            container.setOnClickListener(bannerClickListener);

            imageView = new HLImageView(context);
            imageView.setVisibility(View.GONE);
            container.addView(imageView);

            gifView = new GifImageView(context);
            gifView.setVisibility(View.GONE);
            container.addView(gifView);

            return container;
        }

        @Override
        public void UpdateUI(Context context, int position, FeedItem.ImageItem data) {
            container.setTag(data.getRoute());
            String url = data.getUrl();
            // The choice is a case-sensitive suffix test on the whole URL, so "a.GIF" or
            // "a.gif?x=1" takes the static-image path.
            if (url.endsWith(".gif")) {
                // A cached drawable is reused directly; otherwise a download starts and the view
                // stays empty until GifDownloadCallback fills it.
                GifDrawable drawable = gifDrawables.get(url);

                if (drawable != null) {
                    gifView.setImageDrawable(drawable);
                }
                else {
                    FileDownloader.getImpl().create(url)
                            .setListener(new GifDownloadCallback(gifView, url))
                            .start();
                }

                gifView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }
            else {
                ImageLoader.loadBanner(imageView, data.getUrl());
                gifView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Feed adapter that maps each FeedItem kind to a private view type in 89–95; article items use
     * the base adapter's own type and holders, which read cards through getCard.
     */
    private class MineAdapter extends BaseAdapter {
        private final int TYPE_NONE = 89;
        private final int TYPE_NORMAL = 90;
        private final int TYPE_ICON = 91;
        private final int TYPE_IMAGES = 92;
        private final int TYPE_FIRST_CASH = 93;
        private final int TYPE_BIG_TITLE = 94;
        private final int TYPE_FOOTER = 95;

        private final View.OnClickListener itemClickListener;

        private final List<FeedItem> items;

        MineAdapter(List<FeedItem> items, View.OnClickListener itemClickListener) {
            super(null, Layout.Mode.normal, itemClickListener, null);
            this.itemClickListener = itemClickListener;
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            FeedItem item = items.get(position);
            // Kinds not listed fall back to TYPE_NONE, which renders the nonex layout with only a
            // click tag.
            int viewType = TYPE_NONE;
            switch (item.getKind()) {
                case normalx: {
                    viewType = TYPE_NORMAL;
                    break;
                }
                case iconx: {
                    viewType = TYPE_ICON;
                    break;
                }
                case imagesx: {
                    viewType = TYPE_IMAGES;
                    break;
                }
                case firstCash: {
                    viewType = TYPE_FIRST_CASH;
                    break;
                }
                case bigTitle: {
                    viewType = TYPE_BIG_TITLE;
                    break;
                }
                case articlex: {
                    // Delegating keeps article rows on the base adapter's layouts; onBindHolder
                    // passes those holders the Card, not the FeedItem.
                    viewType = super.getItemViewType(position);
                    break;
                }
                case footer: {
                    viewType = TYPE_FOOTER;
                    break;
                }
            }
            return viewType;
        }

        @NonNull
        @Override
        public BaseHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
            BaseHolder holder;
            switch (viewType) {
                case TYPE_NONE: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_mine_nonex, parent, false);
                    holder = new BaseItemHolder(v);
                    break;
                }
                case TYPE_NORMAL: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_mine_normalx, parent, false);
                    v.setOnClickListener(itemClickListener);
                    holder = new NormalItemHolder(v);
                    break;
                }
                case TYPE_ICON: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_mine_iconx, parent, false);
                    v.setOnClickListener(itemClickListener);
                    holder = new IconItemHolder(v);
                    break;
                }
                case TYPE_IMAGES: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_mine_imagesx, parent, false);
                    holder = new BannerItemHolder(v);
                    break;
                }
                case TYPE_FIRST_CASH: {
                    // Every first-cash row wraps the same card instance returned by
                    // inflateFirstCash.
                    holder = new BaseItemHolder(inflateFirstCash(LayoutInflater.from(parent.getContext()), parent));
                    break;
                }
                case TYPE_BIG_TITLE: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_mine_big_title, parent, false);
                    v.setOnClickListener(itemClickListener);
                    holder = new BigTitleItemHolder(v);
                    break;
                }
                case TYPE_FOOTER: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_mine_footer, parent, false);
                    v.setOnClickListener(itemClickListener);
                    // Footers reuse the big-title holder with their own layout; both just show the
                    // title.
                    holder = new BigTitleItemHolder(v);
                    break;
                }
                default: {
                    holder = super.onCreateHolder(parent, viewType);
                    break;
                }
            }
            return holder;
        }

        /**
         * Article holders receive the Card they expect; all other holders receive the FeedItem,
         * which BaseItemHolder.bind accepts.
         */
        @Override
        public void onBindHolder(@NonNull BaseHolder holder, int position) {
            FeedItem item = items.get(position);
            if (item.getKind() == FeedItem.Kind.articlex) {
                holder.bind(item.getCard());
            }
            else {
                holder.bind(item);
            }
        }

        @Override
        protected Card getCard(int pos) {
            return items.get(pos).getCard();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Only normalx rows have a dot view, so only those are rebound after noticeIds changes.
         */
        void refreshNormalItems() {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                FeedItem item = items.get(i);
                if (item.getKind() == FeedItem.Kind.normalx) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Base for this page's holders: it tags the row with its Card when present, else its Route,
     * which the adapter's click listener then dispatches on.
     */
    private class BaseItemHolder extends BaseHolder {

        private BaseItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object item) {
            if (item instanceof FeedItem) {
                bindItem((FeedItem) item);
            }
        }

        /**
         * Subclasses must call this so the click tag stays set.
         */
        @CallSuper
        public void bindItem(FeedItem item) {
            if (item.hasCard()) {
                itemView.setTag(item.getCard());
            }
            else {
                itemView.setTag(item.getRoute());
            }
        }
    }

    private class NormalItemHolder extends BaseItemHolder {
        private final HLTextView titleView;
        private final HLTextView tipView;
        private final View divider;
        private final View dotView;

        private NormalItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(android.support.v4.R.id.title);
            tipView = itemView.findViewById(R.id.tip);
            divider = itemView.findViewById(R.id.divider);
            dotView = itemView.findViewById(R.id.dot);
        }

        @Override
        public void bindItem(FeedItem item) {
            super.bindItem(item);
            titleView.setText(item.getTitle());

            // parsed stays false only when a placeholder could not be resolved, which clears the
            // tip below.
            boolean parsed = true;
            String f = item.getSubtitle();
            // "#obj.field#" is replaced by the value of that field of the current user
            if (f.matches("#\\w+\\.\\w+#")) {
                parsed = false;
                UserProto.UserData user = dataStore.getUser();
                if (user != null) {
                    try {
                        int start = f.lastIndexOf('.');
                        String key = f.substring(start + 1, f.length() - 1) + '_';
                        Field field = user.getClass().getDeclaredField(key);
                        field.setAccessible(true);
                        tipView.setText(field.get(user).toString());
                        parsed = true;
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                tipView.setText(f);
            }
            if (!parsed) {
                tipView.setText(null);
            }

            f = item.getSubtitleColor();
            if (!TextUtils.isEmpty(f)) {
                // A four-character value is lengthened by appending its three digits again, e.g.
                // "#abc" becomes "#abcabc"; unparseable colors are logged and the previous color
                // is kept.
                if (f.length() == 4) {
                    f = f + f.substring(1);
                }
                try {
                    tipView.setTextColor(Color.parseColor(f));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            // A dot shows when this item's id was among the last non-empty set of ids from
            // DynamicData.
            dotView.setVisibility(noticeIds.contains(item.getId()) ? View.VISIBLE : View.GONE);

            divider.setVisibility(item.getShowDivider() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The imagesx layout's root is the ConvenientBanner itself. Pages are rebuilt on each bind,
     * and like the header banner it auto-turns only with two or more images.
     */
    private final class BannerItemHolder extends BaseItemHolder {
        private final ConvenientBanner banner;

        private BannerItemHolder(View itemView) {
            super(itemView);
            banner = (ConvenientBanner) itemView;
        }

        @Override
        public void bindItem(FeedItem item) {
            super.bindItem(item);
            banner.setPages(new CBViewHolderCreator<MixedBannerHolder>() {
                @Override
                public MixedBannerHolder createHolder() {
                    return new MixedBannerHolder();
                }
            }, item.getImagesList())
                    .setPageIndicator(new int[]{R.drawable.fragment_mine_banner_indicator1, R.drawable.fragment_mine_banner_indicator2});
            if (item.getImagesCount() > 1) {
                banner.startTurning(3000L);
            }
        }
    }

    /**
     * Shows icon, title and subtitle; unlike NormalItemHolder, the subtitle is used verbatim with
     * no placeholder lookup.
     */
    private final class IconItemHolder extends BaseItemHolder {
        private final HLImageView iconView;
        private final HLTextView titleView;
        private final HLTextView subtitleView;

        private IconItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(android.support.v4.R.id.icon);
            titleView = itemView.findViewById(android.support.v4.R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
        }

        @Override
        public void bindItem(FeedItem item) {
            super.bindItem(item);
            ImageLoader.load(iconView, item.getIcon());
            titleView.setText(item.getTitle());

            subtitleView.setText(item.getSubtitle());
        }
    }

    /**
     * Used for both big-title and footer rows, which differ only in layout.
     */
    private class BigTitleItemHolder extends BaseItemHolder {
        private HLTextView titleView;

        private BigTitleItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(android.support.v4.R.id.title);
        }

        @Override
        public void bindItem(FeedItem item) {
            super.bindItem(item);
            titleView.setText(item.getTitle());
        }
    }

    /**
     * Used by the grid cells; views whose tag is not a Route are ignored.
     */
    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();

            if (tag instanceof RouteProto.Route) {
                router.openRoute(getMainActivity(), (RouteProto.Route) tag);
            }
        }
    }
}
