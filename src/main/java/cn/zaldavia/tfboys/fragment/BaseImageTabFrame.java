/*
 * Base for a screen with a row of image tab buttons above a fragment area. After the view is
 * created, the subclass's initData runs, then the button row is found. Next, one button is built
 * for each entry in titles, and the subclass's getFrames map is copied into fragments by index.
 * Clicking a tab marks its button active and hides the current fragment. The chosen fragment is
 * added to the container on first use and then shown, so fragments stay alive between switches.
 */
package cn.zaldavia.tfboys.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.widget.TabImageButtonView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseImageTabFrame extends BaseFragment{

    /**
     * Keys are read as 0 to size minus 1 so they line up with tab positions.
     */
    public abstract Map<Integer,Fragment> getFrames();
    public abstract void initData();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    protected List<String> titles = new ArrayList<>();
    public Map<Integer,TabImageButtonView> buttons = new HashMap<>();
    public List<Fragment> fragments  = new ArrayList<>();
    private LayoutInflater inflater;
    TableRow container;
    private int currentTabIndex;

    public int getLayout(){
        return R.layout.frame_base_imagetab;
    }
    public int getPagerId(){
        return R.id.tab_frame_container;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(getLayout(),container,false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs first so a subclass can fill titles before the buttons are built from it.
        initData();
        initDefaultView(view);
        initTab();
    }

    public class TabOnClickListener implements View.OnClickListener
    {
        private int index=0;
        public TabOnClickListener(int i )
        {
            index = i;
        }
        @Override
        public void onClick(View v) {

            activeTab(index);
            showFragment(index);
        }
    }

    /**
     * 刷新Tab按钮标签
     */
    private void createTabItem(){
        //清空容器
        container.removeAllViews();
        buttons.clear();
        for(int i=0;i<titles.size();i++){

            TabImageButtonView view = (TabImageButtonView) LayoutInflater.from(getActivity()).inflate(R.layout.tab_imagebutton,null);
            view.setButtonText(titles.get(i));
            TabOnClickListener listener =  new TabOnClickListener(i);
            view.setOnClickListener( listener );
            // The listener goes on both the outer view and its inner button, so a press on either
            // switches the tab.
            view.button.setOnClickListener( listener);
            buttons.put(i,view);
            container.addView(view);
        }

        clearFragments();
        // Looks up each key i, so a map missing some index puts null in that slot.
        for(int i=0;i<getFrames().size();i++)
        {
            fragments.add(getFrames().get(i));
        }
    }

    public void clearFragments()
    {
        // Removes earlier fragments in one transaction before the list is refilled; on the first
        // build the list is empty and nothing is removed.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for(int i=0;i<fragments.size();i++)
        {
            ft.remove( fragments.get(i) );
        }
        ft.commit();
        fragments.clear();
    }

    public void showFragment(int index){
        // Reselecting the current tab skips the transaction and only reassigns the index.
        if(currentTabIndex!=index){
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.hide(fragments.get(currentTabIndex));
            if(!fragments.get(index).isAdded()){
                ft.add(getPagerId(), fragments.get(index));
            }
            ft.show(fragments.get(index)).commit();
        }
        currentTabIndex = index;
    }

    private void initDefaultView(View view)
    {
        container = view.findViewById(R.id.tab_container);
    }
    private void initTab() {

        createTabItem();

        // Runs only when at least one title exists, and then expects fragments to hold an entry at
        // index 0.
        if(buttons.size()>0)
        {
            activeTab(0);
            currentTabIndex = 0;
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if(!fragments.get(0).isAdded()){
                ft.add(getPagerId(), fragments.get(0));
            }
            ft.show(fragments.get(0)).commit();
        }
    }

    private void activeTab(int index) {
        for(int i=0;i<buttons.size();i++){
            if(i==index)
            {
                // Status 1 marks the selected button and 0 every other one.
                buttons.get(i).setStatus(1);
            }else{
                buttons.get(i).setStatus(0);
            }
        }
    }

    public void onPageScroll(int index)
    {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
