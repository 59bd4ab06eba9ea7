/*
 * Inflates a fresh list row from the listview_mine layout on every call and fills it with the
 * given title and icon resource, while the row's tag image gets the login-button background color.
 * Nothing is cached or recycled, and the row is inflated without a parent, so the container it is
 * added to supplies its layout parameters.
 */
package View.MineView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.hsc.R;

public class MineListView extends View {

    public MineListView(Context context){
        super(context);
    }

    //根据listView的itemData的改变同步更新相应的itemView的内容
    @SuppressLint("ResourceAsColor")
    public View getView(String name,int img_resourceId){
        //再填充一遍原先的listView_item布局的内容
        View view = LayoutInflater.from(getContext()).inflate(R.layout.listview_mine, null);
        //把listView_item上的物件内容改变为传入的数据
        ImageView itemImg = view.findViewById(R.id.item_img);//设置itemView前的图标
        itemImg.setImageResource(img_resourceId);
        TextView itemName = view.findViewById(R.id.item_text);//设置itemView的名称
        itemName.setText(name);
        ImageView itemTagImg = view.findViewById(R.id.item_tagimg);
        itemTagImg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_mine_loginBtn_bg));
        return view;
    }
}
