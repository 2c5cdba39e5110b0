/*
 * Splits URL strings on '?', '&' and '=' to get either the part before the query or a map of query
 * parameters. The activity uses URLRequest to read accessToken from the login address.
 */
package com.gm.xmj.m4399;

import java.util.HashMap;
import java.util.Map;

/**
 * URL解析辅助类
 */
public class UrlUtils {
    /**
     * For example, "p?a=1&flag" gives {a=1, flag=""}; with no '?' it gives an empty map.
     */
    public static Map<String, String> URLRequest(String url)
    {
        Map<String, String> mapRequest = new HashMap<String, String>();

        String[] arrSplit=null;

        String strUrlParam=TruncateUrlPage(url);
        if(strUrlParam==null)
        {
            return mapRequest;
        }
        //每个键值为一组
        arrSplit=strUrlParam.split("[&]");
        for(String strSplit:arrSplit)
        {
            String[] arrSplitEqual=null;
            arrSplitEqual= strSplit.split("[=]");

            //解析出键值
            if(arrSplitEqual.length>1)
            {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            }
            else
            {
                if(!arrSplitEqual[0].isEmpty())
                {
                    //只有参数没有值，值记为空串
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    //获取URL地址
    public static String UrlPage(String strURL)
    {
        String strPage=null;
        String[] arrSplit=null;
        // The result is lowercased and trimmed; with no '?' it returns null.
        strURL=strURL.trim().toLowerCase();
        arrSplit=strURL.split("[?]");
        if(strURL.length()>0)
        {
            if(arrSplit.length>1)
            {
                if(arrSplit[0]!=null)
                {
                    strPage=arrSplit[0];
                }
            }
        }
        return strPage;
    }

    //截取URL中的参数
    private static String TruncateUrlPage(String strURL)
    {
        String strAllParam=null;
        String[] arrSplit=null;
        strURL=strURL.trim();
        // Keeps only the text between the first and second '?', so "p?a=1?b=2" yields "a=1".
        arrSplit=strURL.split("[?]");
        if(strURL.length()>1)
        {
            if(arrSplit.length>1)
            {
                if(arrSplit[1]!=null)
                {
                    strAllParam=arrSplit[1];
                }
            }
        }
        return strAllParam;
    }

}
