/*
 * Converts a JSON string table bundled in the app assets into an Android string-resource XML file
 * when the screen loads. setConfig reads the whole asset and walks its top-level keys. Each key is
 * turned into a resource name and written as a string element, with its text escaped by
 * escapeAndroid. The output goes to the app's external files directory, and a toast reports
 * whether the run succeeded.
 */
package com.hjq.demo.ui.activity;

import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.http.EasyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public final class ToXmlActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.copy_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        setConfig();
    }

    public void setConfig() {
        FileOutputStream outputStream = null;
        try {
            // 保存XML 地址
            File file = new File(getExternalFilesDir(null), "en_us_strings.xml");
            // createNewFile does nothing when the file already exists; opening the stream below
            // truncates it, so each run overwrites the previous output.
            file.createNewFile();

            outputStream = new FileOutputStream(file);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(outputStream, "utf-8");
            serializer.startDocument("utf-8", true);
            serializer.startTag("", "resources");

            InputStream is = getAssets().open("response_en_us.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            //创建一个JSONObject
            JSONObject dataJson = new JSONObject(json);
            //用迭代器获取所有的key
            Iterator<String> iterator = dataJson.keys();
            new HashMap<>();
            //遍历所有 key，逐个写入 XML
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString also accepts numbers or booleans and returns their text form.
                String value = dataJson.getString(key);

                // 处理 key
                key = key.replace(" ", "_");
                // Together with the space replacement above, these steps turn characters not
                // allowed in resource names into underscores or drop them; for example "Log in,
                // now!" becomes "Log_in__now".
                key = key.replace(".", "_");
                key = key.replace(",", "_");
                key = key.replace("%", "");
                key = key.replace("-", "_");
                key = key.replace("!", "");
                EasyLog.print(key);

                serializer.startTag("", "string");
                serializer.attribute("", "name", key);
                // The serializer escapes XML characters such as & and <, while escapeAndroid adds
                // the backslash escapes that Android's resource parser needs.
                serializer.text(escapeAndroid(value));
                serializer.endTag("", "string");
            }

            serializer.endTag("", "resources");
            serializer.endDocument();
            outputStream.close();
            Log.e("失败：",file.getAbsolutePath());
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("失败：", e.getMessage());
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            // Runs after both success and failure to release the file. A failure to close is
            // ignored so it does not replace the outcome already reported by the toast.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Backslashes are doubled first so that the backslashes added for quotes are not doubled
     * again; for example It's becomes It\'s. A leading @ or ? also gets a backslash so Android
     * does not read the text as a resource or attribute reference.
     */
    private static String escapeAndroid(String value) {
        String escaped = value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
        if (escaped.startsWith("?") || escaped.startsWith("@")) {
            escaped = "\\" + escaped;
        }
        return escaped;
    }
}
