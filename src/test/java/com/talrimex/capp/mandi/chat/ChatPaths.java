package com.talrimex.capp.mandi.chat;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.host.AppHost;
import com.talrimex.capp.mandi.host.UserPaths;

/**
 * The user's ways to the chat from the program's start, as the chat tests take them.
 */
final class ChatPaths {

    /**
     * Holds static paths only; never instantiated.
     */
    private ChatPaths() {
    }

    /** Taps a drawer item of the main screen and waits for its list's first row. */
    static RecyclerView openDrawerList(Activity main, int item) throws Exception {
        UserPaths.tapMenu(main, item);
        // A one-element array because the lambda cannot assign a local; the view is looked up
        // again on each poll.
        final RecyclerView[] list = new RecyclerView[1];
        AppHost.waitFor("the list's first row", () -> {
            list[0] = main.findViewById(R.id.recyclerView);
            return list[0] != null && list[0].findViewHolderForAdapterPosition(0) != null;
        });
        return list[0];
    }

    /** Path (a): buyer ads → the newest ad → its detail → message: the chat with its poster. */
    static Activity chatFromOthersAd(Activity main) throws Exception {
        RecyclerView ads = openDrawerList(main, R.id.buyer_ads);
        ads.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = AppHost.next(main);
        detail.findViewById(R.id.layout_msg).performClick();
        return AppHost.next(detail);
    }

    /** Path (b): my posts → the newest one → its summary. */
    static Activity ownAdSummary(Activity main) throws Exception {
        RecyclerView posts = openDrawerList(main, R.id.get_post_data);
        // The row's image is what opens the summary.
        posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        return AppHost.next(main);
    }

    /** The summary's messages button: the conversations about the ad. */
    static Activity conversations(Activity summary) throws Exception {
        summary.findViewById(R.id.layout_msg).performClick();
        return AppHost.next(summary);
    }

    /** A slow finger drag over the view by dy pixels (positive: down, towards older rows at the top). */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Starts near the top (1/8 of the height) for a downward drag and near the bottom (7/8)
        // for an upward one, so the whole of dy fits in the view. Height 800 and dy 600 give 100
        // to 700.
        float y = dy > 0 ? view.getHeight() / 8f : view.getHeight() * 7 / 8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of dy/10, 200 ms apart in event time, so 600 px spreads over 2 s: about
            // 300 px/s.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Taps the conversation at this row of the conversations list: the chat. */
    static Activity openConversation(Activity list, int row) throws Exception {
        UserPaths.row(list.findViewById(R.id.rv_msg_list), row).performClick();
        return AppHost.next(list);
    }
}
