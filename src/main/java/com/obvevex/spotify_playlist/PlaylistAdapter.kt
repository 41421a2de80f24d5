/*
 * Shows a list of play items in a RecyclerView. onCreateViewHolder inflates one row layout and
 * caches its child views in a ViewHolder, and onBindViewHolder fills those views from the item at
 * the given position. Each bound row loads its picture through Glide and gets a click listener
 * that opens that item's playlist. The row count comes straight from the list's size.
 */
package com.obvevex.spotify_playlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import com.obvevex.spotify_playlist.model.PlayItem

internal class PlaylistAdapter(private val items: List<PlayItem>)
    : RecyclerView.Adapter<PlaylistAdapter.ViewHolder>()
{
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int)
    {
        val item = items[position]
        viewHolder.nameView.text = item.name
        viewHolder.tracksView.text = item.tracks.toString()
        viewHolder.queryView.text = item.query
        Glide.with(viewHolder.imageView)
            .load(item.imageUrl).centerCrop().into(viewHolder.imageView)
        // A new listener is set on every bind, so a recycled row never keeps the listener of the
        // item it showed before.
        viewHolder.layoutView.setOnClickListener(
            PlaylistClickListener(item)
        )
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder
    {
        val inflater = LayoutInflater.from(viewGroup.context)
        val itemView = inflater.inflate(R.layout.fragment_play_item,
            viewGroup,
            false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        val layoutView: View = view.findViewById(R.id.play_item_layout)
        val nameView: TextView = view.findViewById(R.id.item_name)
        val tracksView: TextView = view.findViewById(R.id.item_tracks)
        val queryView: TextView = view.findViewById(R.id.item_query)
        val imageView: ImageView = view.findViewById(R.id.image_view)
    }
}
