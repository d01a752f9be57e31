/*
 * Keeps one process-wide last-in-first-out stack of IDialog instances so only the top one is
 * visible. push hides the current top and shows the new one, and pop dismisses the top and
 * redisplays the one beneath. All methods are synchronized on the single instance. All but clear
 * ignore a destroyed activity on API 17 and later.
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog堆栈，确保同时只有一个Dialog显示且后进先出
 */
public class DialogStack {

    private static volatile DialogStack _instance;

    private List<IDialog> dialogStack = new ArrayList<>();

    private DialogStack() {
    }

    public static DialogStack getInstance() {
        if (_instance == null) {
            synchronized (DialogStack.class) {
                if (_instance == null) {
                    _instance = new DialogStack();
                }
            }
        }
        return _instance;
    }

    /**
     * Only the current top is compared, so re-pushing the visible dialog does nothing, but a
     * dialog lower in the stack gets a second entry.
     */
    public synchronized void push(IDialog dialog, Activity activity) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()){
            return;
        }
        if(dialog==null){
            return;
        }
        int size = dialogStack.size();
        if(size>0){
            //获取顶层的Dialog，隐藏新的Dialog在下层,不移除
            IDialog topDialog = dialogStack.get(size - 1);
            if(topDialog==dialog){
                return;
            }
            // The old top is hidden but kept in the list, so pop can bring it back with display().
            topDialog.hide();
        }
        //存储新的Dialog到顶层;
        dialogStack.add(dialog);
        //显示新的Dialog
        dialog.show();
    }

    public synchronized IDialog pop(Activity activity) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()){
            return null;
        }
        int size = dialogStack.size();
        if(size<1) {
            return null;
        }
        //移除顶层的Dialog，并销毁相关资源
        IDialog topDialog = dialogStack.remove(size - 1);
        topDialog.dismiss();
        size = dialogStack.size();
        if(size>0){
            IDialog newTopDialog = dialogStack.get(size - 1);
            newTopDialog.display();
        }
        return topDialog;
    }

    public synchronized boolean isShow(IDialog dialog, Activity activity){
        if(dialog==null){
            return false;
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()){
            return false;
        }
        int size = dialogStack.size();
        if(size<1){
            return false;
        }
        IDialog topDialog = dialogStack.get(size - 1);
        return topDialog == dialog;
    }

    public synchronized void clear(){
        while(dialogStack.size()>0){
            // Dismisses from the top down, and unlike the other methods it does not check whether
            // the activity is destroyed.
            dialogStack.remove(dialogStack.size() - 1).dismiss();
        }
    }

    public synchronized void onStart(Activity activity){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()){
            return;
        }
        int size = dialogStack.size();
        // Hides every dialog below the top, e.g. with three entries indexes 0 and 1 are hidden and
        // index 2 is left as it is.
        if(size>1){
            for(int i=0;i<size-1;i++){
                dialogStack.get(i).hide();
            }
        }
    }
}
