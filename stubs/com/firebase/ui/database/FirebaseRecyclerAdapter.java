// Stand-in for FirebaseUI's FirebaseRecyclerAdapter: lists the children of a database reference,
// read from the JSON file named by the system property "firebase.database", in key order.
package com.firebase.ui.database;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Class<T> modelClass;
    private final int modelLayout;
    private final Class<VH> viewHolderClass;
    private final List<T> items = new ArrayList<>();
    private boolean listening = true;

    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, DatabaseReference ref) {
        this.modelClass = modelClass;
        this.modelLayout = modelLayout;
        this.viewHolderClass = viewHolderClass;
        final String path = ref.toString();
        // The children are read once, while FirebaseRecyclerAdapter keeps a listener on the
        // reference and follows later adds, changes, moves and removals.
        new Handler(Looper.getMainLooper()).post(() -> load(path));
    }

    private void load(String path) {
        if (!listening) return;
        JsonElement node = null;
        // With no property set, the path finds nothing and the list stays empty, and a file that
        // fails to read ends the load without calling onDataChanged.
        String file = System.getProperty("firebase.database");
        if (file != null) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                node = JsonParser.parseReader(in);
            } catch (java.io.IOException e) {
                return;
            }
        }
        for (String key : path.split("/")) {
            if (node == null || key.isEmpty()) continue;
            if (node.isJsonObject()) node = node.getAsJsonObject().get(key);
            else if (node.isJsonArray() && key.matches("\\d{1,9}") && Integer.parseInt(key) < node.getAsJsonArray().size())
                node = node.getAsJsonArray().get(Integer.parseInt(key));
            else node = null;
        }
        // Keys that are integers come first in numeric order, then the others as strings.
        TreeMap<String, JsonElement> children = new TreeMap<>((a, b) -> {
            boolean x = a.matches("0|-?[1-9]\\d{0,8}"), y = b.matches("0|-?[1-9]\\d{0,8}");
            if (x && y) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            return x ? -1 : y ? 1 : a.compareTo(b);
        });
        if (node != null && node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : node.getAsJsonObject().entrySet()) children.put(e.getKey(), e.getValue());
        } else if (node != null && node.isJsonArray()) {
            JsonArray array = node.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) children.put(String.valueOf(i), array.get(i));
        }
        Gson gson = new Gson();
        for (JsonElement child : children.values()) {
            if (child.isJsonNull()) continue;
            items.add(gson.fromJson(child, modelClass));
            notifyItemInserted(items.size() - 1);
        }
        onDataChanged();
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);

    protected void onDataChanged() {
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(modelLayout, parent, false);
        try {
            return viewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        populateViewHolder(holder, getItem(position), position);
    }

    public void cleanup() {
        listening = false;
    }
}
