/*
 * Form for adding a shipping address, or for editing one passed in under "address", with province,
 * city and district picked from three chained spinners. onCreate fills the text fields from the
 * member profile and then overrides them with the passed address. About 100 ms later, initDatas
 * parses the region JSON asset into provinceList and fills the spinners, preselecting names that
 * match the address or the member's saved region. Picking a province refills the city spinner, and
 * picking a city refills the district spinner; together these set province, city and area, which
 * the save click needs. Saving posts the form and returns the saved address as a RESULT_OK extra,
 * while delete posts the id and closes the screen.
 */
package cn.zaldavia.tfboys.module.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.api.resp.SingleResp;
import cn.zaldavia.tfboys.app.WeakHandler;
import cn.zaldavia.tfboys.entity.Address;
import cn.zaldavia.tfboys.entity.Member;
import cn.zaldavia.tfboys.entity.address.Area;
import cn.zaldavia.tfboys.entity.address.City;
import cn.zaldavia.tfboys.entity.address.Province;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.EditTextDel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * @desc 编辑地址
 */
public class MyAddressEditActivity extends BaseActivity {

    /**
     * The address being edited. Null, or an id of 0 or less, means a new address.
     */
    private Address myAddress;
    private EditTextDel evAddress, evName, evPhone;
    private Spinner spProvince, spCity, spArea;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> areaAdapter;
    /**
     * Current spinner selections. Saving is refused while any of them is null, which stays true
     * until initDatas has loaded the region data.
     */
    private Province province;
    private City city;
    private Area area;
    /**
     * Form values captured on the save click and read by httpUpdateAddress.
     */
    private String address;
    private String name;
    private String phone;
    private String ischeck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaddress_edit);
        Address addressItem = (Address) getIntent().getSerializableExtra("address");
        if (addressItem != null) {
            myAddress = addressItem;
        }
        // The title and the delete button both treat only a positive id as an existing address.
        if (myAddress != null && myAddress.getId() > 0) {
            setTitle("修改收货地址!");
        } else {
            setTitle("增加收货地址!");
        }
        initViews();
        // Region parsing runs about 100 ms later rather than inline. Until it has run, province,
        // city and area are null and tapping save shows the input error toast.
        new WeakHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initDatas();
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        // Leaving by back always reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void initViews() {
        showLeftBtn();
        Button btnSave = $(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                address = evAddress.getText().toString().trim();
                name = evName.getText().toString().trim();
                phone = evPhone.getText().toString().trim();
                // The default flag comes from the selected state of iv_checked: "1" when selected,
                // "0" otherwise.
                ischeck = ((ImageView) $(R.id.iv_checked)).isSelected() ? "1" : "0";
                // All three region selections and all three trimmed text fields must be present
                // before the request is sent.
                if (province == null || city == null || area == null || TextUtils.isEmpty(address) || TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                    Toast.makeText(MyAddressEditActivity.this, "家庭地址输入不正确", Toast.LENGTH_SHORT).show();
                } else {
                    httpUpdateAddress();
                }
            }
        });
        final ImageView ivCheck = (ImageView) findViewById(R.id.iv_checked);
        ivCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The image's selected state is the checkbox value; each tap flips it.
                ivCheck.setSelected(!ivCheck.isSelected());
            }
        });
        spProvince = $(R.id.sp_province);
        spCity = $(R.id.sp_city);
        spArea = $(R.id.sp_area);
        evAddress = $(R.id.tv_address);
        evName = $(R.id.tv_name);
        evPhone = $(R.id.tv_phone);
        Member member = app.member;
        ((ImageButton) $(R.id.btn_delete)).setVisibility(View.GONE);
        // Member values fill the form first. When an address was passed in, its values overwrite
        // them, so the passed address wins.
        if (member != null) {
            evAddress.setText(member.getAddress());
            evName.setText(member.getTruename());
            evPhone.setText(member.getPhone());
        }
        if (myAddress != null) {
            evAddress.setText(myAddress.getAddress());
            evName.setText(myAddress.getName());
            evPhone.setText(myAddress.getPhone());
            ivCheck.setSelected("1".equalsIgnoreCase(myAddress.getIscheck()));
            // Delete is offered only for an address that already exists on the server, that is,
            // one with a positive id.
            if (myAddress.getId() > 0) {
                ((ImageButton) $(R.id.btn_delete)).setVisibility(View.VISIBLE);
                ((ImageButton) $(R.id.btn_delete)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reqDelete(myAddress.getId());
                    }
                });
            }
        }
    }

    /**
     * Returns the province name to preselect: the passed address's value if there is one,
     * otherwise the member's, otherwise an empty string.
     */
    private String getDefaultProvince() {
        String defaultProvince = "";
        if (myAddress != null) {
            defaultProvince = myAddress.getS_province();
        } else {
            Member member = app.member;
            if (member != null) {
                defaultProvince = member.getS_province();
            }
        }
        return defaultProvince;
    }

    /**
     * Same fallback order as getDefaultProvince, applied to the city.
     */
    private String getDefaultCity() {
        String defaultCity = "";
        if (myAddress != null) {
            defaultCity = myAddress.getS_city();
        } else {
            Member member = app.member;
            if (member != null) {
                defaultCity = member.getS_city();
            }
        }
        return defaultCity;
    }

    /**
     * Same fallback order, applied to the district, which the spinner code compares against
     * district names.
     */
    private String getDefaultCountry() {
        String defaultCountry = "";
        if (myAddress != null) {
            defaultCountry = myAddress.getS_country();
        } else {
            Member member = app.member;
            if (member != null) {
                defaultCountry = member.getS_country();
            }
        }
        return defaultCountry;
    }

    /**
     * Parsed region tree. Its indices match the positions in the province spinner.
     */
    private List<Province> provinceList;

    private void initDatas() {
        try {
            InputStream is = getAssets().open(Constant.ASSETS_REGION);
            InputStreamReader ir = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(ir);
            String tmp;
            StringBuilder sb = new StringBuilder();
            // Lines are joined without separators, and reading stops at the first empty line or at
            // the end of the stream.
            while (!TextUtils.isEmpty((tmp = br.readLine())))
                sb.append(tmp);
            br.close();
            ir.close();
            is.close();
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<Province> type so Gson can
            // build Province objects.
            provinceList = gson.fromJson(sb.toString(), new TypeToken<List<Province>>() {
            }.getType());
            // 省份适配器
            int _selectIndex = 0;
            // With several matching names, the last match is preselected; with no match, index 0
            // is used. The same rule applies to cities and districts.
            String[] arrProvince = new String[provinceList.size()];
            int i = 0;
            for (Province province2 : provinceList) {
                String _name = province2.getName();
                if (_name.equalsIgnoreCase(getDefaultProvince())) {
                    _selectIndex = i;
                }
                arrProvince[i++] = province2.getName();
            }
            ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item_1, R.id.text1, arrProvince);
            // The city and district adapters start empty and are filled by the selection listeners
            // below.
            cityAdapter = new ArrayAdapter(this, R.layout.simple_spinner_dropdown_item_1, R.id.text1);
            areaAdapter = new ArrayAdapter(this, R.layout.simple_spinner_dropdown_item_1, R.id.text1);
            spProvince.setAdapter(provinceAdapter);
            spCity.setAdapter(cityAdapter);
            spArea.setAdapter(areaAdapter);
            spArea.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Relies on city having been set by changeAreas before the district
                            // adapter was filled, so that positions line up with
                            // city.getDistrict().
                            area = city.getDistrict().get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
            spCity.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            changeAreas(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
            spProvince.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The province listener drives the chain: it sets province, refills
                            // the city list, and then fills the districts for the chosen city.
                            province = provinceList.get(position);
                            List<City> cityList = province.getCity();
                            cityAdapter.clear();
                            int _selectIndex = 0;
                            for (int i = 0; i < cityList.size(); i++) {
                                String _name = cityList.get(i).getName();
                                if (_name.equalsIgnoreCase(getDefaultCity())) {
                                    _selectIndex = i;
                                }
                                cityAdapter.add(_name);
                            }
                            cityAdapter.notifyDataSetChanged();
                            spCity.setSelection(_selectIndex);
                            // Calling changeAreas directly refreshes the districts even when the
                            // city index did not change, a case in which the spinner reports no
                            // new selection.
                            changeAreas(_selectIndex);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
            // Starts the chain: selecting a province fills cities and districts and sets all three
            // selection fields.
            spProvince.setSelection(_selectIndex);
        } catch (IOException e) {
            // A read failure is only printed. The spinners then stay empty and saving is refused.
            e.printStackTrace();
        }
    }

    /**
     * Requires province to be set already. It sets city from the given position and then refills
     * the district spinner.
     */
    private void changeAreas(int position) {
        city = province.getCity().get(position);
        List<Area> areaList = city.getDistrict();
        areaAdapter.clear();
        int _selectIndex = 0;
        for (int i = 0; i < areaList.size(); i++) {
            String _name = areaList.get(i).getName();
            if (_name.equalsIgnoreCase(getDefaultCountry())) {
                _selectIndex = i;
            }
            areaAdapter.add(_name);
        }
        areaAdapter.notifyDataSetChanged();
        spArea.setSelection(_selectIndex);
    }

    private void reqDelete(long id) {
        // Nothing is sent when app.login is false. A toast is shown before the request goes out.
        if (app.login) {
            ToastUtils.showShort(this, "删除");
            ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
            }.post().url("https://www.shop.example/Orderapi/deladdress").addParam("id", "" + id).clazz(RespBase.class)
                    .handler(new ApiHandler<RespBase>() {
                        @Override
                        protected void onError(int code, String error) {
                            ToastUtils.showShort(app, error);
                        }

                        @Override
                        public void onSuccess(RespBase respBase) {
                            showToast("删除成功!");
                            // After a successful delete, finish is posted 100 ms later instead of
                            // being called at once.
                            new WeakHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 100);
                        }
                    });
            app.addRequest(builder.build());
        }
    }

    /**
     * 更新地址
     */
    private void httpUpdateAddress() {
        // Nothing is sent when app.login is false. The id is sent empty for a new address and as
        // the number for an existing one, and areaCode comes from the selected district. On
        // success, the returned Address goes back to the caller under Constant.KEY_ADDRESS with
        // RESULT_OK.
        if (app.login) {
            ApiRequest.Builder<SingleResp<Address>> builder
                    = new ApiRequest.Builder<SingleResp<Address>>() {
            }
                    .post().url("https://www.shop.example/Orderapi/doaddress")
                    .addParam("s_province", province.getName())
                    .addParam("s_city", city.getName())
                    .addParam("s_country", area.getName())
                    .addParam("address", address)
                    .addParam("name", name)
                    .addParam("phone", phone)
                    .addParam("ischeck", ischeck)
                    .addParam("id", (myAddress != null && myAddress.getId() > 0) ? (myAddress.getId() + "") : "")
                    .addParam("areaCode", area.getCode()).handler(new ApiHandler<SingleResp<Address>>() {
                        @Override
                        protected void onError(int code, String error) {
                            ToastUtils.showShort(app, error);
                        }

                        @Override
                        public void onSuccess(SingleResp<Address> resp) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra(Constant.KEY_ADDRESS, resp.data);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    });
            app.addRequest(builder.build());
        }
    }

}
