/*
 * Feeds an expandable list in which both the group rows (row_scorecard) and the child rows
 * (fragment_inning) are built from LiveMatch objects. Only inflation happens here; filling each
 * row is left to ExpandableMatchViewHolder.bindMatch and InningsViewHolder.bind. The screen size,
 * resources and two typefaces captured at construction are handed to every holder the adapter
 * creates.
 */
package app.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.LiveMatch;
import app.util.AppUtils;

import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.widget.CommentaryListBase;
import com.velvirix.cricketapp.widget.SectionItem;

import java.util.List;

public class InningAdapter extends CommentaryListBase<ExpandableMatchViewHolder, InningsViewHolder> {
    private LayoutInflater inflater;
    private int screenWidth , screenHeight ;
    private Activity activity ;
    private Resources resources ;
    private Typeface primaryTypeface , secondaryTypeface ;
    public InningAdapter(List<? extends SectionItem> itemList, Activity activity, Resources resources,int screenWidth, int screenHeight) {
        super(itemList);
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity ;
        this.resources = resources ;
        this.screenWidth = screenWidth ;
        this.screenHeight = screenHeight ;

        // Both typefaces are looked up once here and shared by every holder, instead of being
        // fetched for each row.
        this.primaryTypeface = AppUtils.getHeaderTypeface(this.activity);
        this.secondaryTypeface = AppUtils.getBodyTypeface(this.activity);
    }

    @Override
    public InningsViewHolder onCreateChildViewHolder(ViewGroup parent)
    {
        View view = inflater.inflate(R.layout.fragment_inning, parent, false);
        // Passes secondaryTypeface ahead of primaryTypeface, while the group holder receives only
        // primaryTypeface.
        return new InningsViewHolder(view,this.activity,this.resources,this.screenWidth,this.screenHeight,this.secondaryTypeface,this.primaryTypeface);

    }

    @Override
    public void onBindGroupViewHolder(ExpandableMatchViewHolder holder, final int position,final SectionItem item) {
       // Every group item must be a LiveMatch; any other SectionItem fails this cast with a
       // ClassCastException.
       LiveMatch match = (LiveMatch)item ;
       holder.bindMatch(match);
    }

    @Override
    public void onBindChildViewHolder(InningsViewHolder holder, int groupPosition, Object object) {
        // Child objects face the same rule and must also be LiveMatch instances.
        LiveMatch innings = (LiveMatch) object;
        holder.bind(innings);
    }

    @Override
    public ExpandableMatchViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.row_scorecard, parent, false);
        return new ExpandableMatchViewHolder(view, this.activity, this.resources, this.screenWidth , this.screenHeight  , this.primaryTypeface );
    }


}
