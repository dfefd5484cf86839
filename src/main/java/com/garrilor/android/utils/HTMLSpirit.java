/*
 * Strips HTML and converts bracket-style markup. delHTMLTag removes script and style blocks, then
 * every angle-bracket tag, and replace does literal substring replacement. parseString and
 * parseHrefString chain these so square-bracket codes become angle brackets that can then be
 * stripped or rewritten.
 */
package com.garrilor.android.utils;

import android.annotation.SuppressLint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLSpirit
{
	private static final String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式     
	private static final String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式     
	private static final String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式     
	
    /**   
     * 删除Html标签   
     * @param htmlStr  
     */     
    public static String delHTMLTag(String htmlStr) {      
         
        // Script and style blocks go first so their contents go with them; the last pattern alone
        // would drop only the tags and leave the code text.
        Pattern p_script = Pattern.compile(regEx_script,Pattern.CASE_INSENSITIVE);   
        Matcher m_script = p_script.matcher(htmlStr);      
        htmlStr = m_script.replaceAll(""); // 过滤script标签     
         
        Pattern p_style = Pattern.compile(regEx_style,Pattern.CASE_INSENSITIVE);   
        Matcher m_style = p_style.matcher(htmlStr);      
        htmlStr = m_style.replaceAll(""); // 过滤style标签     
         
        Pattern p_html = Pattern.compile(regEx_html,Pattern.CASE_INSENSITIVE);   
        Matcher m_html = p_html.matcher(htmlStr);      
        htmlStr = m_html.replaceAll(""); // 过滤html标签     
          
        return htmlStr.trim(); // 返回文本字符串     
    } 
    
    
    /**
	 * 替换字符串
	 * 
	 * @param strSource 源字符串
	 * @param strFrom 源字符串中的子字符串
	 * @param strTo 要替换的字符串
	 * @return 替换后的新字符串
	 */
	public static String replace(String strSource, String strFrom, String strTo)
	{
		// 源字符串为空时直接返回
		if (strSource == null)
		{
			return null;
		}
		int i = 0;
		// 未找到子字符串时返回源字符串
		if ((i = strSource.indexOf(strFrom, i)) >= 0)
		{
			char[] cSrc = strSource.toCharArray();
			char[] cTo = strTo.toCharArray();
			int len = strFrom.length();
			StringBuffer buf = new StringBuffer(cSrc.length);
			buf.append(cSrc, 0, i).append(cTo);
			// Resuming the search after each match means inserted text is never searched again,
			// e.g. replace("aa","a","ab") gives "abab" rather than looping.
			i += len;
			int j = i;
			// 循环替换字符串
			while ((i = strSource.indexOf(strFrom, i)) > 0)
			{
				buf.append(cSrc, j, i - j).append(cTo);
				i += len;
				j = i;
			}
			// 加上剩下的字符串
			buf.append(cSrc, j, cSrc.length - j);
			return buf.toString();
		}
		return strSource;
	}
    
    /**
     * 过滤HTML标签，并将代码转化为html标签
     * @param msg
     * @return
     */
    public static String parseString(String msg) {
			// [b] codes are parked as ##b## markers so they survive stripping and end as line
			// breaks. Url codes are turned back into brackets so they are kept, and every other
			// [x] becomes <x> and is removed. E.g. "[b]hi[/b][i]x[/i]" becomes "<br>hi<br/>x".
			String str6 = replace(msg,"[b]","##b##");
			String str7 = replace(str6,"[/b]","##/b##");
			String str1=replace(str7, "[", "<");
			String str5 = replace(str1, "<url", "[url");
			String str8 = replace(str5, "</url", "[/url");
	        String str2 = replace(str8, "]", ">");
	        String str3 = delHTMLTag(str2);
	        // Restores the ] of kept url codes, which the earlier step turned into >, so
	        // "[url=x]a[/url]" comes out unchanged.
	        String str9 = replace(str3,">", "]");
	        String str10 = replace(str9,"##b##", "<br>");
	        String str11 = replace(str10,"##/b##", "<br/>");
			return str11;
     }
    
    
    /**
     * 超链接转换
     * @param str1
     * @return
     */
    @SuppressLint("NewApi")
	public static String parseHrefString(String str1){
    	
    	// Brackets become angle brackets and "<url" becomes "<a href", e.g. "[url=page]go[/url]"
    	// becomes "<a href=page>go</a>".
    	String str2=replace(str1, "[", "<");
        String str3 = replace(str2, "]", ">");
        
        String str4 = str3.replace("<url", "<a href");
        String str5 = str4.replace("</url>", "</a>");
		
        
        // The bare [url]address[/url] form has no href value, so its tags are stripped and
        // StringUtils.parseLink receives the plain text.
        if(str1.contains("[url]")){
        	str5=StringUtils.parseLink(delHTMLTag(str5));
        }
        
        return str5;
    }
    
};
