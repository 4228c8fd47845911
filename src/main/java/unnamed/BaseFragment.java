package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Constructor;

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
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            if (cls.getName().startsWith("android")) {
                break;
            }
            try {
                Class<?> binding = cls.getClassLoader().loadClass(cls.getName() + "_ViewBinding");
                Constructor<?> constructor = binding.getConstructor(cls, View.class);
                return (Unbinder) constructor.newInstance(target, source);
            } catch (ClassNotFoundException e) {
                // no binding for this class: try its superclass
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to bind views for " + target, e);
            }
        }
        return Unbinder.EMPTY;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = (AppCompatActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log(getFragmentName(), "onCreate");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        mUnbinder = bind(this, view);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
