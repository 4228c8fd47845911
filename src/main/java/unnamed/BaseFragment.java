package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;

import java.lang.reflect.Constructor;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import butterknife.Unbinder;

/**
 * Base of the app's fragments: inflates getLayoutId(), binds the subclass's _ViewBinding, makes
 * the presenter from createPresenter() with the fragment as its view, and receives the events
 * posted on the EventBus through onEvent.
 */
public abstract class BaseFragment<V, P extends BasePresenter<V>> extends Fragment {

    public AppCompatActivity mActivity;
    protected Context mContext;
    protected View mRootView;
    protected P mPresenter;
    private Unbinder mUnbinder;

    protected abstract int getLayoutId();

    /**
     * This is the log tag, and the name handed to the unlock and pro pages.
     */
    protected String getFragmentName() {
        return getClass().getSimpleName();
    }

    /** Fragments without a presenter keep this default. */
    protected P createPresenter() {
        return null;
    }

    /** Every event posted on the EventBus arrives here. */
    @Subscribe
    public void onEvent(Object event) {
    }

    /**
     * Creates the target's generated {@code <Class>_ViewBinding} (or its nearest superclass's) on
     * the source view; without one nothing is bound.
     */
    public static Unbinder bind(Object target, View source) {
        // The search walks up from the concrete class, so a subclass without its own binding uses
        // its nearest ancestor's.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            // The search stops at the first class whose name starts with "android", which also
            // covers the androidx Fragment.
            if (cls.getName().startsWith("android")) {
                break;
            }
            try {
                // Loading through the class's own loader finds the generated class beside it.
                Class<?> binding = cls.getClassLoader().loadClass(cls.getName() + "_ViewBinding");
                Constructor<?> constructor = binding.getConstructor(cls, View.class);
                return (Unbinder) constructor.newInstance(target, source);
            } catch (ClassNotFoundException e) {
                // no binding for this class: try its superclass
            } catch (ReflectiveOperationException e) {
                // A binding that exists but cannot be built is an error, not a reason to try the
                // superclass.
                throw new RuntimeException("Unable to bind views for " + target, e);
            }
        }
        // With no binding anywhere, the result is an Unbinder that does nothing, so callers need
        // no null check.
        return Unbinder.EMPTY;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must be an AppCompatActivity; any other host fails here with a
        // ClassCastException.
        mActivity = (AppCompatActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log(getFragmentName(), "onCreate");
        // EventBus throws if the same subscriber registers twice; this check prevents it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to its container.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the view is created again after onDestroyView, the old binding is released before
        // binding the new view.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        mUnbinder = bind(this, view);
        // A new presenter is made for each new view.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    // ---- the unlock page, asked for by the panels for a locked store pack ----

    /**
     * Asks to unlock a locked pack: its unlock page (watch a video), or the pro page for a
     * pro-only pack.
     */
    protected void showUnlockView(StoreElement element, String desc) {
        AppLog.log(getFragmentName(), "showUnlockView: " + element.packageName + ", " + desc);
        // activeType 1 opens the unlock page; any other locked type opens the pro page.
        if (element.activeType == 1) {
            UnLockStickerFragment fragment = new UnLockStickerFragment();
            fragment.showUnlockDialog(element, getFragmentName());
            // The page is added over the container and put on the back stack, so back returns to
            // the panel. commitAllowingStateLoss lets it commit after the state is saved, at the
            // cost of losing it on restore.
            mActivity.getSupportFragmentManager().beginTransaction()
                    .add(getUnlockContainerId(), fragment,
                            UnLockStickerFragment.class.getName())
                    .addToBackStack(UnLockStickerFragment.class.getName())
                    .commitAllowingStateLoss();
        } else {
            Bundle bundle = new Bundle();
            // The pro page learns which fragment asked for it under PRO_FROM.
            bundle.putString("PRO_FROM", getFragmentName());
            c.addFragment(mActivity, SubscribeProFragment.class, bundle, getUnlockContainerId(),
                    true, true);
        }
    }

    /** Where the unlock and pro pages open: over the whole screen of the editor. */
    protected int getUnlockContainerId() {
        return R.id.full_screen_fragment_container;
    }

    /** Closes the unlock page, if one is open; once the screen's state is saved it goes with it. */
    protected void refreshState() {
        if (!mActivity.getSupportFragmentManager().isStateSaved()) {
            c.removeFragment(mActivity, UnLockStickerFragment.class);
        }
    }

    /** True while the unlock or pro page is open: the user is buying. */
    protected boolean isPurchased() {
        return c.isFragmentShown(mActivity, UnLockStickerFragment.class)
                || c.isFragmentShown(mActivity, SubscribeProFragment.class);
    }

    // ---- the filter panels: the filter list, and on the Adjust tab (1) the strength of the
    // filter and a brightness adjustment ----

    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    /** Offset that scrolls an item to the middle of the screen. */
    protected int mScrollOffset;
    protected View mAdjustLayout;
    /**
     * 0 is the filter list tab, 1 the Adjust tab.
     */
    protected int mTabIndex;
    protected int mFilterIndex;
    protected FilterParams mFilterParams = new FilterParams();
    /** The brightness adjustment, -100..100. */
    protected int mBrightness;
    private TabLayout mTabLayout;
    private SeekBar mStrengthSeekBar;
    private SeekBar mBrightnessSeekBar;

    protected void initFilterViews() {
        mRecyclerView = mRootView.findViewById(R.id.filter_recycler_view);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // This is half of the width left beside one 68dp item. For example, at 1080px wide and
        // density 3: (1080 - 204) / 2 = 438.
        mScrollOffset = (DimenUtils.getScreenWidth(mContext) - DimenUtils.dpToPx(mContext, 68)) / 2;
        mAdjustLayout = mRootView.findViewById(R.id.filter_adjust_layout);
        mStrengthSeekBar = mRootView.findViewById(R.id.filter_strength_seekbar);
        mBrightnessSeekBar = mRootView.findViewById(R.id.filter_brightness_seekbar);
        mTabLayout = mRootView.findViewById(R.id.tabs);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only tabs 0 and 1 have a panel; a tab's panel shows while it is selected.
                ViewUtils.setVisible(mRecyclerView, tab.getPosition() == 0);
                ViewUtils.setVisible(mAdjustLayout, tab.getPosition() == 1);
                onFilterTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from showFilterValues arrives with fromUser false and is ignored, so
                // syncing the bars never feeds back into the filter.
                if (!fromUser) {
                    return;
                }
                if (seekBar == mStrengthSeekBar) {
                    // The progress is divided by 100, so 75 gives alpha 0.75.
                    onFilterStrengthChanged(progress / 100f);
                } else {
                    // The progress is offset by 100, so 0..200 gives -100..100 and 130 gives 30.
                    onBrightnessChanged(progress - 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mStrengthSeekBar.setOnSeekBarChangeListener(listener);
        mBrightnessSeekBar.setOnSeekBarChangeListener(listener);
    }

    protected void onFilterTabSelected(int tab) {
        // The tab index is stored before the hooks run, so they see the new tab.
        mTabIndex = tab;
        if (tab == 1) {
            // The bars take the current params before the Adjust hook runs.
            syncFilterView();
            onAdjustTabSelected();
        } else {
            onListTabSelected();
        }
    }

    protected void onFilterStrengthChanged(float alpha) {
        mFilterParams.setAlpha(alpha);
        updateFilterEffect();
    }

    protected void onBrightnessChanged(int value) {
        mBrightness = value;
        // The params hold the new brightness before the effect is updated.
        applyBrightness();
        updateFilterEffect();
    }

    protected void selectFilterTab(int tab) {
        // This goes through the tab listener. Reselecting the current tab only fires
        // onTabReselected, which does nothing.
        mTabLayout.getTabAt(tab).select();
    }

    /** Shows a strength and an adjustment on the seek bars. */
    protected void showFilterValues(FilterParams params, int adjust) {
        // Before initFilterViews the bars are null and nothing is shown.
        if (mStrengthSeekBar != null) {
            // This is the inverse of the seek bar listener's mapping: alpha 0.75 gives 75, and
            // adjust 30 gives 130.
            mStrengthSeekBar.setProgress(Math.round(params.getAlpha() * 100));
            mBrightnessSeekBar.setProgress(adjust + 100);
        }
    }

    /** The built-in filters and the store's. */
    protected List<FilterItem> getFilterList() {
        return FilterItem.createFilterList();
    }

    /** Opens the Adjust tab for the selected filter. */
    protected void showFilterDetail() {
        selectFilterTab(1);
    }

    /** Back to the filter list. */
    protected void showFilterList() {
        selectFilterTab(0);
    }

    /** Puts the brightness adjustment into the params. */
    protected void applyBrightness() {
        mFilterParams.setBrightness(mBrightness);
    }

    /** Takes the adjustment from params restored from an item. */
    protected void applyFilterParams() {
        // The value is rounded to an int before syncing the bars.
        mBrightness = Math.round(mFilterParams.getBrightness());
        syncFilterView();
    }

    protected void syncFilterView() {
        showFilterValues(mFilterParams, mBrightness);
    }

    protected void refreshAdapter() {
        // This does nothing before the list or its adapter exists.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /** The adjust panel was closed: the strength is kept. */
    protected void applyCurrentFilter() {
    }

    /** The filter or its params changed. */
    protected void updateFilterEffect() {
    }

    /** The list tab was chosen. */
    protected void onListTabSelected() {
    }

    /** The Adjust tab was chosen. */
    protected void onAdjustTabSelected() {
    }

    // ---- the background list (FreeBgListFragment): the pack whose download its detail shows ----

    protected String mDownloadingBgId;
    protected TextView mDownloadLabel;

    /** Closes the download detail of a pack, if one is shown. */
    protected void closeDetailView() {
        // The id and the label are cleared together, so no detail stays shown for a pack.
        mDownloadingBgId = null;
        ViewUtils.setVisible(mDownloadLabel, false);
    }
}
