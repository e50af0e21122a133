package com.callemex.wumartmms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callemex.wumartmms.R;

/**
 * Screen template with a shared title bar. onCreate calls the subclass hooks in a fixed order.
 */
public abstract class BaseTitleActivity extends BaseActivity implements View.OnClickListener {

    // 一般标题栏 中间的标题
    protected TextView title;

    // 一般标题栏 右边的按钮
    protected Button more;

    // 一般标题栏 左边的返回
    protected View back;


    protected abstract int loadLayoutId();


    /**
     * 本方法在setContentView 后 调用
     */
    protected abstract void findAllViewById();

    /**
     * 设置监听
     */
    protected void setListener() {
    }

    ;

    /**
     * 进行逻辑处理
     */
    protected void processLogic() {
    }

    ;

    /**
     * 本方法在findAllViewById 后 调用
     */
    protected abstract void initData();


    /**
     * 全局监听 通常会获取到 back more
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button is handled here, so subclasses never see its id. Every other click goes
        // to onClick(View, int).
        if (id == R.id.btn_titlebar_left) {
            finish();
        } else {
            onClick(v, id);
        }

    }

    protected void onClick(View v, int id) {

    }

    /**
     * 紧跟命令的第一个调用的方法 初始化数据和页面
     *
     * @param savedInstanceBundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        notShowToolbar = true;// the layout brings its own title bar
        super.onCreate(savedInstanceBundle);
    }

    /**
     * BaseActivity.onCreate sets the content view and calls this before initData, setListener and
     * processLogic, so the title bar views exist before findAllViewById.
     */
    @Override
    protected void initViews() {
        loadTopBar();
        findAllViewById();
    }

    private void loadTopBar() {
        back = findViewById(R.id.btn_titlebar_left);
        more = findViewById(R.id.btn_titlebar_more);
        title = findViewById(R.id.tv_titlebar_title);
        // Layouts without a back button are allowed. title and more may then be null too, and
        // subclasses use them unchecked.
        if (back != null) {
            back.setOnClickListener(this);
        }
    }


}
