/*
 * Build helper, run through main, that reads res-cartoon/values/dimens.xml and writes scaled
 * copies to values-xhdpi and values-xxhdpi. On each line holding a closing dimen tag, the integer
 * part of the value is multiplied by 2/2.13 and by 2/3 and rounded, keeping the name and unit.
 * Every other line is copied unchanged. The paths are relative to the working directory, so it
 * must be run from the project root.
 */
package com.prirator.android.studyfun.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 适配模式下，根据弹性尺寸的高清图版本，生成高分辨率和超高分辨率的dimen
 */
public class DimenTool {

	public static void gen() {
		String sourceFilePath = "./app/src/main/res-cartoon/values/dimens.xml";	// 弹性尺寸的高清图版本
		File dimensFile = new File(sourceFilePath);
		StringBuilder sb1 = new StringBuilder();	// 生成高分辨率的dimen.xml用到
		StringBuilder sb2 = new StringBuilder();	// 生成超高分辨率的dimen.xml用到
		BufferedReader reader = null;
		try {
			System.out.println("生成不同分辨率：");
			// 一次读入一行，直到读入null为文件结束
			reader = new BufferedReader(new FileReader(dimensFile));
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				if (tempString.contains("</dimen>")) {
					// Expects one dimen per line, e.g. <dimen name="a">30dp</dimen>. front ends at
					// the first '>', and end is the unit plus the closing tag.
					String front = tempString.substring(0, tempString.indexOf(">") + 1);
					String end = tempString.substring(tempString.indexOf(">") + 1).trim().replaceFirst("^[-0-9.]+", "");
					// Strips the unit. With a '.', the fraction is dropped, so "30.5dp" and
					// "30.25dp" both become 30.
					String temp = tempString.substring(tempString.indexOf(">") + 1, tempString.indexOf("</dimen>")).trim().replaceFirst("[a-zA-Z]+$", "");
					if (temp.contains(".")) {
						temp = temp.substring(0, temp.indexOf("."));
					}
					// A value that is not a number, such as a reference to another dimen, makes
					// valueOf throw NumberFormatException. The IOException catch does not handle
					// it, so gen stops before either file is written.
					Integer num = Integer.valueOf(temp);
					
					// 生成xhdpi
					sb1.append(front);
					// num*2 is an integer before the division by a double; for example, 30 gives
					// 60/2.13 = 28.17, which rounds to 28.
					sb1.append(Math.round(num.intValue() * 2 / 2.13));	// 要进行四舍五入
					sb1.append(end);
					sb1.append("\n");
					
					// 生成xxhdpi
					sb2.append(front);
					// Example: 30 gives 60/3.0 = 20.
					sb2.append(Math.round(num.intValue() * 2 / 3.0));	// 要进行四舍五入
					sb2.append(end);
					sb2.append("\n");
				} else {
					// 不含dimen值的行原样写入
					sb1.append(tempString);
					sb1.append("\n");
					sb2.append(tempString);
					sb2.append("\n");
				}
			}
			reader.close();
			writeFile("./app/src/main/res-cartoon/values-xhdpi/dimens.xml", sb1.toString());
			writeFile("./app/src/main/res-cartoon/values-xxhdpi/dimens.xml", sb2.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public static void writeFile(String fileName, String content) {
		PrintWriter out = null;
		try {
			// FileWriter replaces any existing file. If the folder is missing, the IOException is
			// printed and nothing is written.
			out = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
			// content already ends with a newline, so println leaves one extra blank line at the
			// end.
			out.println(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (out != null) {
			out.close();
		}
	}
	
	public static void main(String[] args) {
		gen();
	}
	
}
