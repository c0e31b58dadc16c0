/*
 * Shows the shared arrAppList from Flash_Silver_CommonUtilities as a RecyclerView of cards. Each
 * card has a title, an image loaded by Picasso and a rating derived from the app's code. Tapping a
 * card opens that app's store page. The adapter keeps no list of its own, so it shows whatever the
 * static list holds when the RecyclerView asks.
 */
package viewhelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quadavan.color.dancing.light.R;
import com.squareup.picasso.Picasso;

public class Flash_Silver_CustomAllAppGrid extends RecyclerView.Adapter<Flash_Silver_CustomAllAppGrid.ViewHolder> {
    private Context mContext;
    public Flash_Silver_CustomAllAppGrid(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, because the RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.flash_silver_helper_adapter_allapp, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public RatingBar ratingBar;
        public CardView card_view;

        public ViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.txt_title);
            imageView = v.findViewById(R.id.iv);
            card_view = v.findViewById(R.id.card_view);
            ratingBar = v.findViewById(R.id.ratingBar);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Flash_Silver_AppList app = Flash_Silver_CommonUtilities.arrAppList.get(position);
        // The position is stored as the card's view id so the click listener can find the app; it
        // is reset on every bind, since cards are recycled.
        holder.card_view.setId(position);
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int pos = v.getId();
                    // Looked up again at click time, so a tap opens whatever the shared list holds
                    // at that index then; an index out of range is caught and ignored.
                    Flash_Silver_AppList app = Flash_Silver_CommonUtilities.arrAppList.get(pos);

                    Intent intent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://details?id=" + app.getPackageName()));
                    // Only the store app scheme is tried; if nothing handles it, the exception is
                    // caught and nothing is shown.
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });

        try {
            int code = app.getCode();
            // The rating comes from the code: divisible by 4 gives 4.5 (e.g. 20); otherwise
            // divisible by 10 gives 4.0 (e.g. 30); anything else gives 5.0 (e.g. 7).
            if (code % 4 == 0) {
                holder.ratingBar.setRating(4.5f);
            } else if (code % 10 == 0) {
                holder.ratingBar.setRating(4.0f);
            } else {
                holder.ratingBar.setRating(5.0f);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        holder.textView.setText(app.getTitle());
        // Picasso loads the image asynchronously into the recycled view.
        Picasso.with(mContext).load(app.getImgPath()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // Counts the shared static list, so the grid stays empty until registerToServer has filled
        // it.
        return Flash_Silver_CommonUtilities.arrAppList.size();
    }
}
