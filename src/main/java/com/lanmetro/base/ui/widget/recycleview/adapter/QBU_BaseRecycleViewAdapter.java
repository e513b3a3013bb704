/*
 * Adapter base that builds view holders by reflection: subclasses map each view type to a layout
 * resource and a holder class, and the holder is created through that class's constructor taking a
 * View. Action mode is a flag whose changes call the enter or leave hook, after which all items
 * are refreshed.
 */
package com.lanmetro.base.ui.widget.recycleview.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_BaseViewHolder;

import java.lang.reflect.InvocationTargetException;

public abstract class QBU_BaseRecycleViewAdapter extends RecyclerView.Adapter<QBU_BaseViewHolder> {
    protected boolean isActionMode = false;

    @Override
    public QBU_BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QBU_BaseViewHolder holder = null;
        Class cls = getHolderClassByViewType(viewType);
        View view = null;
        try
        {
            // Inflates without attaching to the parent, since RecyclerView attaches holder views
            // itself.
            view = LayoutInflater.from(parent.getContext()).inflate(getResIdByViewType(viewType), parent, false);
            // Needs an accessible constructor taking only a View; reflection failures fall back to
            // a plain QBU_BaseViewHolder around the same view.
            holder = (QBU_BaseViewHolder)cls.
                    getDeclaredConstructor(View.class).newInstance(view);
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
            holder = new QBU_BaseViewHolder(view);
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
            holder = new QBU_BaseViewHolder(view);

        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
            holder = new QBU_BaseViewHolder(view);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
            // A non-static inner class's constructor takes the enclosing instance first, so no
            // constructor with a single View parameter is found.
            Log.i("QBU_Base", "NoSuchMethodException, If you declare your custom holder as inner class, try to make it \"public static\"");
            holder = new QBU_BaseViewHolder(view);
        }
        catch(Exception e)
        {
            // Any other failure, such as a failed inflation or a null class, leaves holder null,
            // and null is returned.
            e.printStackTrace();
        }

        return holder;
    }

    protected abstract Class getHolderClassByViewType(int viewType);

    protected abstract int getResIdByViewType(int viewType);

    protected abstract void OnEnteringActionMode();

    protected abstract void OnLeaveActionMode();

    public void setActionMode(final boolean enable)
    {
        if( isActionMode != enable )
        {
            isActionMode = enable;

            if( isActionMode )
                OnEnteringActionMode();
            else
                OnLeaveActionMode();
        }

        // Runs even when the mode is unchanged, so every call rebinds all items.
        notifyDataSetChanged();
    }

    public boolean isActionMode()
    {
        return isActionMode;
    }

    /**
     * Does nothing here; subclasses override it to change the checked state of their items.
     */
    public void selectAll(boolean flag)
    {

    }
}
