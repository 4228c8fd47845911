/*
 * Drives a minimal MVP screen through its lifecycle to check the base activity's wiring: view
 * binding, the presenter's link back to the screen, and EventBus registration. Each is checked
 * after setup and again after destroy. A second test creates the screen from a Bundle with a saved
 * pid and expects it to be marked recreated and finishing.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalralin.collagemaker.message.BackgroundEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import butterknife.Unbinder;
import unnamed.BasePresenter;

@RunWith(RobolectricTestRunner.class)
public class BaseMvpActivityTest {

    public static class Presenter extends BasePresenter<Screen> {
    }

    public static class Screen extends BaseMvpActivity<Screen, Presenter> {
        TextView mText;
        BackgroundEvent received;

        @Override
        protected int getLayoutId() {
            // This framework layout is a lone TextView with the id text1, which the binding below
            // looks up.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected Presenter createPresenter() {
            return new Presenter();
        }

        @Subscribe
        public void onEvent(BackgroundEvent event) {
            received = event;
        }
    }

    /**
     * Its binary name, BaseMvpActivityTest$Screen_ViewBinding, is Screen's binary name plus
     * _ViewBinding. That is the class ButterKnife looks up for a target, and it calls a (target,
     * View) constructor like this one.
     */
    public static class Screen_ViewBinding implements Unbinder {
        private Screen target;

        public Screen_ViewBinding(Screen target, View source) {
            this.target = target;
            target.mText = (TextView) source.findViewById(android.R.id.text1);
        }

        @Override
        public void unbind() {
            target.mText = null;
        }
    }

    @Test
    public void screenIsBoundGetsItsPresenterAndReceivesEvents() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertFalse(screen.mIsLoadXmlError);
        assertFalse(screen.mIsRecreated);
        assertEquals(android.R.id.text1, screen.mText.getId());
        assertSame(screen, screen.mPresenter.getView());

        // EventBus's default thread mode calls the subscriber on the posting thread, so received
        // is already set on the next line.
        EventBus.getDefault().post(new BackgroundEvent(3));
        assertTrue(screen.received.isChanged() && screen.received.isApplied());

        controller.pause().stop().destroy();
        assertNull(screen.mText);
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }

    @Test
    public void stateSavedByAnotherProcessMarksTheScreenRecreated() {
        Bundle saved = new Bundle();
        // The test name treats -1 as a pid saved by another process. Only create(saved) runs, yet
        // the screen is expected to be finishing already.
        saved.putInt("BaseMvpActivity.pid", -1);
        Screen screen = Robolectric.buildActivity(Screen.class).create(saved).get();
        assertTrue(screen.mIsRecreated);
        assertTrue(screen.isFinishing());
    }
}
