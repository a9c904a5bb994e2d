/*
 * Stand-in for androidx.databinding.DataBindingUtil (androidx.databinding:databinding-runtime, which
 * no registry serves). A real build generates androidx.databinding.DataBinderMapperImpl, which merges
 * the app's mapper with its dependencies; here the app's mapper is net.telnorel.app.AppDataBinderMapper.
 */
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {

    private static List<DataBinderMapper> sMappers;

    private static synchronized List<DataBinderMapper> mappers() {
        if (sMappers == null) {
            // Only the app mapper and its direct dependencies are listed, with no recursion and no
            // check for repeated classes, whereas the library's merged mapper adds dependencies
            // recursively, once per class.
            DataBinderMapper appMapper = new net.telnorel.app.AppDataBinderMapper();
            List<DataBinderMapper> mappers = new ArrayList<>();
            mappers.add(appMapper);
            mappers.addAll(appMapper.collectDependencies());
            sMappers = mappers;
        }
        return sMappers;
    }

    public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater, int layoutId,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // the app always inflates unattached, so the result is the layout's one root
        return bind(null, inflater.inflate(layoutId, parent, attachToParent), layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(@NonNull Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(null, contentView.getChildAt(contentView.getChildCount() - 1), layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

}
