/*
 * Lets a logged-in user pick a province, city and district from three linked spinners, type a
 * street address, and save them to the server. The region tree comes from a JSON asset and is
 * parsed into Province objects; each holds its cities, and each city holds its districts. Choosing
 * a province refills the city spinner, which in turn refills the district spinner, and each step
 * preselects the entry that matches the member's stored values. Saving posts the fields. On
 * success it updates the shared member and returns the address with RESULT_OK, while going back
 * always returns RESULT_CANCELED.
 */
package cn.zaldavia.tfboys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldavia.tfboys.BuildConfig;
import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.app.WeakHandler;
import cn.zaldavia.tfboys.entity.Member;
import cn.zaldavia.tfboys.entity.address.Area;
import cn.zaldavia.tfboys.entity.address.City;
import cn.zaldavia.tfboys.entity.address.Province;
import cn.zaldavia.tfboys.utils.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class AddressPickerActivity extends BaseActivity {
    private Spinner spProvince;
    private Spinner spCity;
    private Spinner spArea;
    private EditText evAddress;

    /**
     * The parsed region tree, null until initDatas has run.
     */
    private List<Province> provinceList;
    private String address;
    /**
     * The current selections, set by the spinner listeners. Save refuses to post while any of them
     * is null.
     */
    private Province province;
    private City city;
    private Area area;
    /**
     * The logged-in member, or null when logged out. Its stored province, city and area names pick
     * the starting spinner positions.
     */
    private Member member;
    /**
     * Created in initDatas and refilled in place by the listeners, so each spinner keeps the same
     * adapter object.
     */
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> areaAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_picker);
        initViews();
        // Loading is posted 100 ms later so that onCreate returns before the asset is read and
        // parsed.
        new WeakHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initDatas();
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        // Both the hardware back key and the title-bar button end here, so leaving without saving
        // always gives the caller RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void initViews() {
        ImageButton btnBack = $(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // When logged out, member stays null. That turns off preselection and leaves the address
        // box empty.
        if (app.login) {
            member = app.member;
        }
        TextView save = $(R.id.txt_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces counts as empty and gets the
                // error toast instead of a request.
                address = evAddress.getText().toString().trim();
                if (province == null || city == null || area == null || TextUtils.isEmpty(address)) {
                    Toast.makeText(AddressPickerActivity.this, "家庭地址输入不正确", Toast.LENGTH_SHORT).show();
                } else
                    httpUpdateAddress();
            }
        });
        spProvince = $(R.id.sp_province);
        spCity = $(R.id.sp_city);
        spArea = $(R.id.sp_area);

        evAddress = $(R.id.ev_address);
        if (member != null) {
            evAddress.setText(member.getAddress());
        }
    }

    private void initDatas() {
        try {
            InputStream is = getAssets().open(Constant.ASSETS_REGION);
            InputStreamReader ir = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(ir);
            String tmp;
            StringBuilder sb = new StringBuilder();
            // Reading stops at the first empty line as well as at end of file, so anything after a
            // blank line in the asset is not parsed.
            while (!TextUtils.isEmpty((tmp = br.readLine()))) {
                sb.append(tmp);
            }
            br.close();
            ir.close();
            is.close();
            Gson gson = new Gson();
            // The TypeToken keeps the generic List<Province> type, so Gson builds Province objects
            // rather than plain maps.
            provinceList = gson.fromJson(sb.toString(), new TypeToken<List<Province>>() {
            }.getType());
            // _selectIndex ends on the last province whose name matches the member's, ignoring
            // case, and stays 0 if none match. For example, a match at index 2 of three opens the
            // spinner on the third province.
            int _selectIndex = 0, i = 0;
            String[] arrProvince = new String[provinceList.size()];
            for (Province province : provinceList) {

                String _name = province.getName();
                if (member != null && _name.equalsIgnoreCase(member.getProvince()))
                    _selectIndex = i;
                arrProvince[i++] = province.getName();
            }
            ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item_1, R.id.text1, arrProvince);

            // The city and district adapters start empty and are filled only by the listeners
            // below.
            cityAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item_1, R.id.text1);

            areaAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item_1, R.id.text1);

            spProvince.setAdapter(provinceAdapter);
            spCity.setAdapter(cityAdapter);
            spArea.setAdapter(areaAdapter);

            // The district is always read from the city last passed through changeAreas, the same
            // list that filled areaAdapter, so positions line up.
            spArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    area = city.getDistrict().get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    changeAreas(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // This also runs for the first selection made at the end of initDatas, which
                    // fills the cities for the chosen province.
                    province = provinceList.get(position);
                    List<City> cityList = province.getCity();
                    cityAdapter.clear();
                    int _selectIndex = 0;
                    for (int i = 0; i < cityList.size(); i++) {
                        String _name = cityList.get(i).getName();
                        if (member != null && _name.equalsIgnoreCase(member.getCity()))
                            _selectIndex = i;
                        cityAdapter.add(_name);
                    }
                    cityAdapter.notifyDataSetChanged();
                    // The city is set and the districts refilled here, rather than waiting for the
                    // city listener, so city and area are valid as soon as this method returns.
                    spCity.setSelection(_selectIndex);
                    changeAreas(_selectIndex);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The listeners are attached before this selection, so the province, city and district
            // chain runs through them for the starting values.
            spProvince.setSelection(_selectIndex);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void changeAreas(int position) {
        // This needs province to be set and position to be inside its city list. The province
        // listener and the city spinner's adapter keep both true.
        city = province.getCity().get(position);
        List<Area> areaList = city.getDistrict();
        areaAdapter.clear();
        int _selectIndex = 0;
        for (int i = 0; i < areaList.size(); i++) {
            String _name = areaList.get(i).getName();
            // Uses the same rule as provinces and cities: the last district matching the member's
            // area, ignoring case, otherwise the first.
            if (member != null && _name.equalsIgnoreCase(member.getArea()))
                _selectIndex = i;
            areaAdapter.add(_name);
        }
        areaAdapter.notifyDataSetChanged();
        spArea.setSelection(_selectIndex);
    }

    private void httpUpdateAddress() {
        // Nothing is sent when logged out, so tapping save leaves the screen open and returns
        // nothing.
        if (app.login) {
                // The empty braces make an anonymous subclass of the builder. The request posts
                // the province, city and district names, the typed address and the district code.
                ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
                }.
                        post().
                        url(BuildConfig.API_URL+"Lapi/updateuserinfo").
                        addParam("s_province", province.getName()).
                        addParam("s_city", city.getName()).
                        addParam("s_country", area.getName()).
                        addParam("address", address).
                        addParam("areaCode", area.getCode()).
                        clazz(RespBase.class).
                        handler(new ApiHandler<RespBase>() {
                            @Override
                            protected void onError(int code, String error) {
                                // On an error only a toast is shown, and the screen stays open
                                // with its entries kept.
                                ToastUtils.showShort(app, error);
                            }

                            @Override
                            public void onSuccess(RespBase respBase) {
                                // The shared app.member is changed in place rather than replaced.
                                Member member = app.member;
                                member.setS_province(province.getName());
                                member.setS_city(city.getName());
                                member.setS_country(area.getName());
                                member.setAddress(address);
                                Bundle args = new Bundle();
                                // Only the street text goes back to the caller, under KEY_ADDRESS.
                                // The region names reach it only through app.member.
                                args.putString(Constant.KEY_ADDRESS, address);
                                Intent intent = new Intent();
                                intent.putExtras(args);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                // The request is queued through the application object, and its result arrives in
                // the handler above.
                app.addRequest(builder.build());

        }
    }
}
