/*
 * Shows the current list of play items from the event bus in a RecyclerView. The fragment
 * registers on the default EventBus in onCreate and unregisters in onDestroy. Between those calls,
 * each PlayItemList posted by MainActivity replaces the adapter with a new PlaylistAdapter, so the
 * empty list posted before an upload clears the view.
 */
package com.obvevex.spotify_playlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvevex.spotify_playlist.data.PlayItemList
import org.greenrobot.eventbus.Subscribe

class PlayItemsFragment : Fragment() {

    /**
     * Never changed in this class, so onCreateView picks a single-column LinearLayoutManager.
     */
    private var columnCount = 1

    private var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registers on the bus when the fragment is created; onDestroy unregisters it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_play_items, container, false)

        // Set the layout manager
        if (view is RecyclerView) {
            // Held only when the layout root is itself a RecyclerView; otherwise it stays null and
            // onEvent ignores every event.
            recyclerView = view
            with(view) {
                layoutManager = when {
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }
            }
        }
        return view
    }

    override fun onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    @Subscribe
    fun onEvent(event: PlayItemList) {
        // Runs on the posting thread, and MainActivity posts on the main thread, so changing the
        // view here is valid. Events that arrive before onCreateView are dropped because
        // recyclerView is still null.
        recyclerView?.adapter = PlaylistAdapter(event.playItems)
    }
}
