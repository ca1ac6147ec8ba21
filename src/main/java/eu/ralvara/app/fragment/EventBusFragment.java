package eu.ralvara.app.fragment;

import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

/**
 * Fragment that receives EventBus events (onEventMainThread methods) while it is started.
 */
public class EventBusFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
