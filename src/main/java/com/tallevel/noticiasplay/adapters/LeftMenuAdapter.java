/*
 * Backs an expandable side menu of categories and their sections, tracking one selection as a
 * (group, child) pair in which child -1 stands for a category with no sections. init rebuilds
 * mapIds, which maps each id to a "group/child" string, and sets the initial selection from
 * selectedId. selectItem(int) looks up that string and delegates to selectItem(int, int), which
 * stores the pair, triggers a redraw and returns the SeccionLite to open. The view methods paint a
 * row with the selected colors when its positions match the stored pair, and module 3 swaps the
 * accent colors for an orange variant.
 */
package com.tallevel.noticiasplay.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.tallevel.noticiasplay.R;
import com.tallevel.noticiasplay.objects.CategoriaSeccion;
import com.tallevel.content.domain.objects.SeccionLite;
import com.tallevel.noticiasplay.utilities.Utils;

import java.util.HashMap;
import java.util.List;

public class LeftMenuAdapter extends BaseExpandableListAdapter {

    /**
     * GROUP and CHILD index the parts of the "group/child" string after it is split on REGEX_CHAR.
     */
    private static final int GROUP = 0;
    private static final int CHILD = 1;
    private static final int EMPTY = 0;

    private static final String REGEX_CHAR = "/";

    private List<CategoriaSeccion> lstCateg;
    private int module;
    /**
     * Both are -1 when nothing is selected; a childless category selected on its own has a group
     * index with child -1, so both values are needed to tell which row is highlighted.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    /**
     * Keys are section ids, or category ids for categories without sections; when an id repeats,
     * the last position written by init wins.
     */
    private HashMap<Integer, String> mapIds = new HashMap<>();

    private int colorBkgChild;
    private int colorTxtChild;

    private int colorBkgGroup;
    private int colorTxtGroup;

    private int colorBkgSelected;
    private int colorTxtSelected;


    /**
     * init needs only lstCateg, so it can run before the colors are resolved.
     */
    public LeftMenuAdapter(List<CategoriaSeccion> lstCateg, int module, int selectedId, Context ctx) {
        this.lstCateg = lstCateg;
        this.module = module;
        init(selectedId);
        boolean showOrange = (module == 3);

        colorBkgChild = ContextCompat.getColor(ctx, R.color.bkg_left_menu_child);
        colorTxtChild = ContextCompat.getColor(ctx, R.color.txt_secondary_light);

        colorBkgGroup = ContextCompat.getColor(ctx, R.color.bkg_left_menu_group);
        colorTxtGroup = ContextCompat.getColor(ctx, showOrange ? R.color.orange_video : R.color.colorAccent);

        colorBkgSelected = ContextCompat.getColor(ctx, showOrange ? R.color.orange_video : R.color.colorAccent);
        colorTxtSelected = ContextCompat.getColor(ctx, R.color.black);

    }

    /**
     * Unlike the constructor, this keeps the child and group background colors; only the
     * module-dependent and selected colors are reread. init then rebuilds the map for the new list
     * before notifyDataSetChanged redraws.
     */
    public void swapData(List<CategoriaSeccion> lstCateg, int module, int selectedId, Context ctx) {
        this.lstCateg = lstCateg;
        this.module = module;
        boolean showOrange = (module == 3);

        colorTxtGroup = ContextCompat.getColor(ctx, showOrange ? R.color.orange_video : R.color.colorAccent);

        colorBkgSelected = ContextCompat.getColor(ctx, showOrange ? R.color.orange_video : R.color.colorAccent);
        colorTxtSelected = ContextCompat.getColor(ctx, R.color.black);
        init(selectedId);
        notifyDataSetChanged();
    }

    /**
     * Returns null and leaves the selection unchanged when childPosition is negative and the group
     * has sections, e.g. a header tap passing -1. For a childless group it builds a SeccionLite
     * from the category's id, feed URL and name, and stores childPosition exactly as given.
     */
    public SeccionLite selectItem(int groupPosition, int childPosition) {
        CategoriaSeccion group = lstCateg.get(groupPosition);
        SeccionLite child = null;
        boolean groupEmpty = Utils.isNullorEmptyList(group.getLstSeccionesLite());

        if(childPosition >= 0 || groupEmpty){
            selectedGroup = groupPosition;
            selectedChild = childPosition;
            notifyDataSetChanged();
            if(groupEmpty){
                child = new SeccionLite();
                child.setId(group.getId());
                child.setFeedUrl(group.getFeedUrl());
                child.setName(group.getNombre());
            } else {
                child = group.getLstSeccionesLite().get(childPosition);
            }
        }
        return child;
    }

    /**
     * Unknown ids are ignored. A stored "2/-1" becomes selectItem(2, -1), which succeeds because
     * that entry came from a childless group; the returned SeccionLite is discarded.
     */
    public void selectItem(int id) {
        String position = mapIds.get(id);

        if (position != null) {
            String[] arrPos = position.split(REGEX_CHAR);
            selectItem(Integer.parseInt(arrPos[GROUP]), Integer.parseInt(arrPos[CHILD]));
        }
    }

    private void addPair(int id, int groupPosition, int childPosition, int selectedId) {
        mapIds.put(id, groupPosition + REGEX_CHAR + childPosition);
        // If several entries match selectedId, the last one visited stays selected.
        if(id == selectedId){
            selectedGroup = groupPosition;
            selectedChild = childPosition;
        }
    }

    /**
     * Resetting the selection first means a selectedId that is absent from the current data leaves
     * nothing highlighted. Unlike the getters, this method does not check lstCateg for null.
     */
    private void init(int selectedId) {
        List<SeccionLite> lstChilds;
        selectedChild = -1;
        selectedGroup = -1;
        mapIds.clear();
        for(int i = 0; i < lstCateg.size(); i++){
            lstChilds = lstCateg.get(i).getLstSeccionesLite();
            // A null or empty section list registers the category itself at child -1, the same
            // case that selectItem treats as groupEmpty.
            if(lstChilds != null && lstChilds.size() > 0) {
                for(int j = 0; j < lstChilds.size(); j++){
                    addPair(lstChilds.get(j).getId(), i, j, selectedId);
                }
            } else {
                addPair(lstCateg.get(i).getId(), i, -1, selectedId);
            }
        }

    }

    @Override
    public int getGroupCount() {
        return lstCateg != null ? lstCateg.size() : EMPTY;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return lstCateg != null && lstCateg.get(groupPosition).getLstSeccionesLite() != null
                ? lstCateg.get(groupPosition).getLstSeccionesLite().size() : EMPTY;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lstCateg != null ? lstCateg.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return lstCateg != null ? lstCateg.get(groupPosition).getLstSeccionesLite().get(childPosition) : null;
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so rows are not tracked across data
     * swaps.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CategoriaSeccion group = lstCateg.get(groupPosition);
        // A group row is highlighted only when the category itself is selected (child -1), not
        // when one of its sections is selected.
        boolean isSelected = (selectedGroup == groupPosition && selectedChild == -1);
        boolean hasChilds = (group.getLstSeccionesLite() != null && group.getLstSeccionesLite().size() > 0);
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_left_menu_group, parent, false);
        }

        convertView.setBackgroundColor(isSelected ? colorBkgSelected : colorBkgGroup);

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.txt_group_title);
        lblListHeader.setText(group.getNombre());
        lblListHeader.setTextColor(isSelected ? colorTxtSelected : colorTxtGroup);

        ImageView imgExpand = (ImageView) convertView.findViewById(R.id.img_group_expand);
        // The chevron is hidden for groups without sections; for the rest it is rebuilt on every
        // bind, pointing up when the group is expanded.
        imgExpand.setVisibility(hasChilds ? View.VISIBLE : View.GONE);
        Drawable drawable = VectorDrawableCompat.create(
                parent.getResources(), (isExpanded ? R.drawable.ic_chevron_up : R.drawable.ic_chevron_down), null);
        imgExpand.setImageDrawable(drawable);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        final SeccionLite child = lstCateg.get(groupPosition).getLstSeccionesLite().get(childPosition);
        // The row counts as selected only when both the group and child positions match the stored
        // pair.
        boolean isSelected = (groupPosition == selectedGroup && childPosition == selectedChild);

        if(convertView == null){
            LayoutInflater infalInflater = LayoutInflater.from(parent.getContext());
            convertView = infalInflater.inflate(R.layout.item_left_menu_child, parent, false);
        }

        TextView tvChild = (TextView) convertView.findViewById(R.id.txt_child_title);
        tvChild.setText(child.getName());
        tvChild.setTextColor(isSelected ? colorTxtSelected : colorTxtChild);

        convertView.setBackgroundColor(isSelected ? colorBkgSelected : colorBkgChild);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
