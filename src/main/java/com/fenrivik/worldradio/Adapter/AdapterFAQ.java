/*
 * Lists FAQ entries, each with a title row and an HTML answer that expands or collapses when the
 * title row is tapped. The expanded state lives on each `ItemFAQ`, not in the views. A tap flips
 * that flag and asks for the single row to be rebound. The bind then sets the answer's visibility
 * and the arrow icon from the flag.
 */
package com.fenrivik.worldradio.Adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.item.ItemFAQ;

import java.util.List;

public class AdapterFAQ extends RecyclerView.Adapter<AdapterFAQ.ViewHolder> {
    private List<ItemFAQ> faqs;

    public interface RecyclerItemClickListener {
        void onClickListener(ItemFAQ item, int position);
    }

    public AdapterFAQ(Context context, List<ItemFAQ> faqs) {
        this.faqs = faqs;
        new Methods(context);
    }

    @NonNull
    @Override
    public AdapterFAQ.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.layout_faq, parent, false);
        return new AdapterFAQ.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterFAQ.ViewHolder holder, final int position) {

        final ItemFAQ itemFAQ = faqs.get(position);
        holder.titel.setText(itemFAQ.getName());

        // From API 24 (N), `fromHtml` takes a mode flag and compact mode is used. Older versions
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.faq_text.setText(Html.fromHtml(itemFAQ.getDescription(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.faq_text.setText(Html.fromHtml(itemFAQ.getDescription()));
        }

        // The answer is visible and the arrow points up when the item is expanded. Otherwise the
        // answer is removed from layout and the arrow points down.
        Boolean isExpandable = faqs.get(position).isExpandable();
        holder.layout_notes1.setVisibility(isExpandable ? View.VISIBLE : View.GONE);
        holder.arrow_faq.setImageResource(isExpandable ? R.drawable.ic_up_arrow : R.drawable.ic_down_arrow);
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titel, faq_text;
        public ImageView arrow_faq;
        public RelativeLayout relativeLayout;
        public LinearLayout layout_notes1;

        public ViewHolder(View itemView) {
            super(itemView);

            titel = itemView.findViewById(R.id.text_faq_titel);
            faq_text = itemView.findViewById(R.id.faq_text);
            arrow_faq = itemView.findViewById(R.id.arrow_faq);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            layout_notes1 = itemView.findViewById(R.id.layout_notes1);

            // The listener is set once per holder, so it reads the position at click time instead
            // of capturing one from a bind.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        ItemFAQ item = faqs.get(getAdapterPosition());
                        // Flips the stored flag first, so the rebind triggered next reads the new
                        // state.
                        item.setExpandable(!item.isExpandable());
                        notifyItemChanged(getAdapterPosition());
                }
            });

        }
    }

}
