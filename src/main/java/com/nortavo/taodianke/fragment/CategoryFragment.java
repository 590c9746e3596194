/*
 * Shows the categories in a three-column grid and opens GoodsActivity for a tapped one. setupView
 * installs CategoryGridAdapter, then fills it from a cache under a day old or, failing that, from
 * the server. A successful fetch is saved to the cache before it is shown. The adapter reads this
 * fragment's categories field directly, so showCategories only swaps that list and notifies.
 */
package com.nortavo.taodianke.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.activity.GoodsActivity;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.Category;
import com.nortavo.taodianke.model.CategoryCache;
import com.nortavo.taodianke.network.ResultCallback;

import java.util.ArrayList;

/**
 * 分类 tab: a grid of the goods categories (cached for a day); a tap opens that category's goods.
 */
public class CategoryFragment extends BaseFragment {

    private RecyclerView category_rv;
    /**
     * Starts empty so the grid can bind with zero rows before data arrives.
     */
    private ArrayList<Category> categories = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.frag_category;
    }

    @Override
    protected void setupView(View view, Bundle savedInstanceState) {
        category_rv = (RecyclerView) view.findViewById(R.id.category_rv);
        category_rv.setLayoutManager(new GridLayoutManager(baseActivity, 3));
        category_rv.setAdapter(new CategoryGridAdapter());
        // A fresh cache means no request at all; a stale or missing one triggers loadCategories.
        CategoryCache cache = loadCachedCategories();
        if (cache != null) {
            showCategories(cache.getCategories());
        } else {
            loadCategories();
        }
    }

    private void loadCategories() {
        baseActivity.getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Category>>>() {
            @Override
            public void onSuccess(ApiResponse<ArrayList<Category>> response) {
                // Null data leaves both the grid and the cache unchanged.
                if (response.getData() != null) {
                    saveCategories(response.getData());
                    showCategories(response.getData());
                }
            }

            @Override
            public void onError(String code, Throwable e) {
                // The error's message is shown as a short toast, and the grid keeps whatever it
                // showed before.
                baseActivity.showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse<ArrayList<Category>>>() {
        }.getType(), null, false).getHomeCategories(getToken());
    }

    private void showCategories(ArrayList<Category> list) {
        // Replaces the list rather than filling it, so the rows always match the latest source.
        categories = list;
        category_rv.getAdapter().notifyDataSetChanged();
    }

    private void openCategory(Category category) {
        Intent intent = new Intent(baseActivity, GoodsActivity.class);
        intent.putExtra("id", category.getCate_id());
        intent.putExtra("category", category.getName());
        startActivity(intent);
    }

    /**
     * Inner rather than static, so its binds read categories and call openCategory on this
     * fragment.
     */
    private class CategoryGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; the name
            // view is looked up again on each bind.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // category is final, so each click listener opens the row it was bound with, even
            // after the holder is reused.
            final Category category = categories.get(position);
            ((TextView) holder.itemView.findViewById(R.id.category_name_tv)).setText(category.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCategory(category);
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
