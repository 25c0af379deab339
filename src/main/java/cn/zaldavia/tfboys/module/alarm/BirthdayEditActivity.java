/*
 * Edits the birthday date attached to one BirthdayMusic passed in by BirthdayActivity under
 * "music". onCreate builds the year and month option lists, wires three picker buttons and loads
 * any saved date with reqData. alertSelector shows a list dialog and hands the tapped index to a
 * callback, which reads the value from the same list the dialog showed. Picking a year or month
 * resets the fields that depend on it. saveData sends the date only when all three parts are set.
 */
package cn.zaldavia.tfboys.module.alarm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.api.resp.SingleResp;
import cn.zaldavia.tfboys.entity.BirthdayMusic;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.ItemButton;

import java.util.ArrayList;
import java.util.Calendar;

public class BirthdayEditActivity extends BaseActivity {

    private BirthdayMusic birthdayMusic;

    /**
     * Each button holds either a chosen value or the marker text "请选择". The day picker and
     * saveData compare against that exact text to decide whether a part is set.
     */
    private ItemButton year, month, day;

    /**
     * Picker option lists. A dialog returns only an index, and the matching callback looks it up
     * here, so a list must not change between showing its dialog and the callback.
     */
    private ArrayList<String> dataYear = new ArrayList<>();
    private ArrayList<String> dataMonth = new ArrayList<>();
    private ArrayList<String> dataDay = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_edit);

        setTitle("生日提醒");
        showLeftBtn();
        birthdayMusic = (BirthdayMusic) getIntent().getSerializableExtra("music");
        // The return matters: reqData and saveData call getPid on this field, so without it the
        // screen would go on with a null entry.
        if (birthdayMusic == null) {
            showToast("出现错误！");
            finish();
            return;
        }

        $(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });


        year = $(R.id.ib_year);
        month = $(R.id.ib_month);
        day = $(R.id.ib_day);

        Calendar cal = Calendar.getInstance();
        // These are 120 years counting down from the current one. If the current year is Y, index
        // 0 is Y and index 119 is Y-119.
        for (int i = 0; i < 120; i++) {
            dataYear.add(cal.get(Calendar.YEAR) - i + "");

        }
        year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertSelector("选择年", dataYear.toArray(new String[dataYear.size()]), callBackYear);

            }
        });
        for (int i = 1; i <= 12; i++) {
            // Months are zero-padded, so 3 becomes "03". Integer.valueOf still parses that back to
            // 3 when the day list is built.
            dataMonth.add(i < 10 ? "0" + i : "" + i);
        }

        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertSelector("选择月", dataMonth.toArray(new String[dataMonth.size()]), callBackMonth);
            }
        });

        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The day list depends on the chosen year and month
                if ("请选择".equalsIgnoreCase(year.getText())) {
                    showToast("请选择年!");
                    return;
                }
                if ("请选择".equalsIgnoreCase(month.getText())) {
                    showToast("请选择月份!");
                    return;
                }
                // The day list is rebuilt on every open, because its length depends on the current
                // year and month.
                dataDay.clear();

                Calendar cal = Calendar.getInstance();
                // The day is pinned to 1 before year and month change. Otherwise a current day
                // such as 31 combined with a 30-day month would roll into the next month, and
                // getActualMaximum would measure the wrong month.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.YEAR, Integer.valueOf(year.getText()));
                // Calendar months are zero-based, so "02" becomes 1. For February this yields 29
                // days in a leap year and 28 otherwise.
                cal.set(Calendar.MONTH, Integer.valueOf(month.getText()) - 1);
                int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= daysInMonth; i++) {
                    dataDay.add(i < 10 ? "0" + i : "" + i);
                }
                alertSelector("选择日", dataDay.toArray(new String[dataDay.size()]), callBackDay);
            }
        });

        reqData();
    }

    private void reqData() {
        ApiRequest.Builder<SingleResp<BirthdayMusic>> builder = new ApiRequest.Builder<SingleResp<BirthdayMusic>>() {
        }.get()
                .url("http://www.fanclub.example/Lapi/getbirthdaybyid")
                .addParam("pid", birthdayMusic.getPid() + "")
                .handler(new ApiHandler<SingleResp<BirthdayMusic>>() {
                    @Override
                    protected void onError(int errno, String errmsg) {

                    }

                    @Override
                    public void onSuccess(SingleResp<BirthdayMusic> resp) {
                        if (resp == null) {
                            return;
                        }
                        BirthdayMusic birthdayMusic = resp.data;
                        if (birthdayMusic == null) {
                            return;
                        }

                        // Only non-empty fields overwrite a button; the others keep their current
                        // text and must be picked before saving.
                        if (!TextUtils.isEmpty(birthdayMusic.getYear())) {
                            year.setText(birthdayMusic.getYear());
                        }
                        if (!TextUtils.isEmpty(birthdayMusic.getMonth())) {
                            month.setText(birthdayMusic.getMonth());
                        }
                        if (!TextUtils.isEmpty(birthdayMusic.getDay())) {
                            day.setText(birthdayMusic.getDay());
                        }
                    }
                });
        app.addRequest(builder.build());
    }

    private void saveData() {
        // All three parts must be chosen; the first unset one stops the save with its own message.
        if ("请选择".equalsIgnoreCase(year.getText())) {
            showToast("请选择年!");
            return;
        }
        if ("请选择".equalsIgnoreCase(month.getText())) {
            showToast("请选择月份!");
            return;
        }
        if ("请选择".equalsIgnoreCase(day.getText())) {
            showToast("请选择日!");
            return;
        }
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }.get()
                .url("http://www.fanclub.example/Lapi/addbirthday")
                .addParam("pid", birthdayMusic.getPid() + "")
                .addParam("date", year.getText() + "-" + month.getText() + "-" + day.getText())
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int errno, String errmsg) {
                        ToastUtils.showShort(app, errmsg);
                    }

                    @Override
                    public void onSuccess(RespBase resp) {
                        // A non-null response counts as success here. Failures show the server's
                        // message through onError instead.
                        if (resp != null) {
                            showToast("保存成功");

                        }
                    }
                });
        app.addRequest(builder.build());
    }

    interface OnSelectedCallBack {
        void onSelected(int which);
    }

    /**
     * The tapped position is passed to caller unchanged. Callers pass an array copied from the
     * same list their callback reads, so indices line up.
     */
    private void alertSelector(String title, String[] types, final OnSelectedCallBack caller) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(title);
        builder.setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                caller.onSelected(which);
            }
        });

        builder.show();
    }

    private OnSelectedCallBack callBackYear = new OnSelectedCallBack() {
        @Override
        public void onSelected(int which) {
            // Choosing a year clears month and day, since the valid days depend on both; for
            // example, day 29 of February exists only in some years.
            year.setText(dataYear.get(which));
            month.setText("请选择");
            day.setText("请选择");
        }
    };

    private OnSelectedCallBack callBackMonth = new OnSelectedCallBack() {
        @Override
        public void onSelected(int which) {
            // Changing the month clears the day, because the new month may have fewer days than
            // the one chosen.
            month.setText(dataMonth.get(which));
            day.setText("请选择");
        }
    };

    private OnSelectedCallBack callBackDay = new OnSelectedCallBack() {
        @Override
        public void onSelected(int which) {
            day.setText(dataDay.get(which));
        }
    };
}
