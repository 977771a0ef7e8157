/*
 * Restores cached company data into static fields of CompanyService when the service is created:
 * the service list from the per-user database, and allInfo and provinceAndCity parsed from JSON in
 * the "TheDoor" preferences. For each free column of type "1", a map taken from the province/city
 * JSON is stored in customfields under that column's name. Reading the free columns needs allInfo,
 * so that field is parsed before the custom-field loop.
 */
package com.example.administrator.bangya;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DatabaseManger;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.utils.JsonTools;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.visittask.User;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.customfields.AllInfo;

import java.util.List;
import java.util.Map;

public class Login_Service extends Service {
    private DatabaseManger databaseManger;
    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can only be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initInfo();
    }

    private void initInfo() {
        //得到服务列表
        DatabaseManger.initializeInstance(MyApplication.getContext(), LoginMessage.getInstance().username);
        databaseManger = DatabaseManger.getInstance();
        List<User> list = databaseManger.getserviceAll();
        // An empty result leaves any existing CompanyService.service untouched.
        if (list.size() > 0) {
            CompanyService.service = list;
        }
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("TheDoor", 0);
        // "-1" is the default returned for a missing key, so an absent entry skips parsing.
        String str = preferences.getString("CompanyService", "-1");
        if (!str.equals("-1")) {
            CompanyService.allInfo = JsonUtil.parser(str, AllInfo.class);
        }
        str = MyApplication.getContext().getSharedPreferences("TheDoor", 0).getString("value", "-1");
        if (!str.equals("-1")) {
            CompanyService.provinceAndCity = JsonUtil.parser(str, ProvinceAndCity.class);
            // The loop reads allInfo.FreeColumn, so it uses whatever allInfo holds at this point,
            // which is the value parsed just above when that key was present.
            for (int i = 0; i < CompanyService.allInfo.FreeColumn.size(); i++) {
                if (CompanyService.allInfo.FreeColumn.get(i).columnType.equals("1")) {
                    // The column name and the raw province/city JSON string are passed to
                    // JsonTools.getPersons, and the resulting map is stored under the column name.
                    Map<String, String> map = JsonTools.getPersons(CompanyService.allInfo.FreeColumn.get(i).columnName, str);
                    CompanyService.customfields.put(CompanyService.allInfo.FreeColumn.get(i).columnName, map);
                }
            }
        }
    }
}
