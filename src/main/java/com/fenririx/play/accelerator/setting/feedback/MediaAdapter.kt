/*
 * Shows the selected media Uris as thumbnails in a RecyclerView. Each holder loads its Uri with
 * Glide. Tapping the thumbnail opens the media in an external viewer, and tapping the delete icon
 * passes the Uri to onDeleteClickListener. The adapter reads the given list directly, so the owner
 * must notify it after changing that list.
 */
package com.fenririx.play.accelerator.setting.feedback

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.xiaomi.glgm.R

class MediaAdapter(private val context: Context, private val mediaUris: List<Uri>) :
    RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {

    /**
     * Set by the owner to handle removal. While it is null, delete taps do nothing.
     */
    var onDeleteClickListener: ((Uri) -> Unit)? = null

    private fun openImageInGallery(imageUri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(imageUri, "image/* video/*")
        // The read grant lets the receiving app open the content Uri.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        context.startActivity(intent)
    }

    override fun getItemCount(): Int = mediaUris.size

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        holder.bindView(mediaUris[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.I0, parent, false)
        return MediaViewHolder(view)
    }

    inner class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        private val imageViewThumbnail: ImageView
        private val itemDelete: ImageView

        /**
         * Set in bindView so the shared click handler knows which item was tapped. It is null
         * until the first bind.
         */
        private var uri: Uri? = null

        init {
            imageViewThumbnail = itemView.findViewById<ImageView>(R.id.d1)!!
            itemDelete = itemView.findViewById<ImageView>(R.id.i1)!!
            imageViewThumbnail.setOnClickListener(this)
            itemDelete.setOnClickListener(this)
        }

        fun bindView(uri: Uri) {
            this.uri = uri
            Glide.with(context).load(uri).into(imageViewThumbnail)
        }

        override fun onClick(v: View?) {
            // One listener serves both views, and the view id tells them apart.
            when (v?.id) {
                R.id.i1 -> {
                    uri?.let {
                        onDeleteClickListener?.invoke(it)
                    }
                }
                R.id.d1 -> {
                    uri?.let {
                        openImageInGallery(it)
                    }
                }
            }
        }

    }
}
