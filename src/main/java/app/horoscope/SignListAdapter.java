/*
 * Fills a list with one row per entry in two parallel lists, a name and an icon resource, and the
 * names list sets the row count. Each row keeps its label and icon views in a ViewHolder stored as
 * the view's tag, so a recycled row skips the view lookups.
 */
package app.horoscope;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import display.Dimens;
import app.prompts.FontHolder;

import java.util.ArrayList;

public class SignListAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> names;
    ArrayList<Integer> icons;
    Activity activity;
    float scale;

    public static class ViewHolder
    {
        public TextView label;
        public ImageView icon;
    }

    public SignListAdapter(Activity activity, ArrayList<String> values, ArrayList<Integer> icons, Context contextin, float scale) {
        this.context=contextin;
        names=values;
        this.icons = icons;
        this.activity=activity;
        this.scale=scale;
    }

    public String getItem(int position)
    {
        return names.get(position);
    }

    public long getItemId(int position)
    {
        return 0L;
    }
    /**
     * Keeps the first holder bound to each position. Recycled rows reuse their holder, so one
     * holder object can end up stored under several positions.
     */
    public ViewHolder[] holders= new ViewHolder[12];

    /**
     * Only names is counted, so icons needs at least as many entries or getView fails at that
     * position.
     */
    public int getCount() {
        return this.names.size();
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        android.view.LayoutInflater inflater = activity.getLayoutInflater();
        ViewHolder holder;
        if (rowView == null)
        {
            holder = new ViewHolder();

            rowView= inflater.inflate(R.layout.row_sign, null);
            holder.label = (TextView) rowView.findViewById(R.id.row_title);
            holder.label.setTypeface(FontHolder.typeface);
            holder.icon = (ImageView) rowView.findViewById(R.id.row_image);

            rowView.setTag(holder);



        }
        else
        {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.label.setText(names.get(position));
        holder.icon.setImageResource(icons.get(position));

        // The icon side is the base size divided by scale, truncated to int. For example, a base
        // of 100 with scale 3 gives 33 px for both width and height.
        holder.icon.getLayoutParams().width= (int) (Dimens.getBaseSize()/scale);
        holder.icon.getLayoutParams().height= (int) (Dimens.getBaseSize()/scale);

        if (holders[position]==null)
        {
            holders[position]=holder;
        }

        return rowView;
    }

}
