/*
 * Converts secret items to and from text lines of comma-separated values. Reading splits the text
 * into lines, splits each line with TextUtil.csvSplit, and hands the fields to
 * SecretItem.buildItem. Writing joins the type, title, each PlainData field, a timestamp formatted
 * by Formats and the category.
 */
package com.dalletra.secretsafefull.common;

import com.dalletra.secretsafefull.persistence.SecretItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CsvHelper
{
    public static List<SecretItem> buildItemsFromCsv(String csvData, boolean isDecrypted)
    {
        ArrayList<SecretItem> ret = new ArrayList<>();
        int fromIndex = 0;
        // csvData must not be null. Empty text gives an empty list, and a trailing newline ends
        // the loop without adding an empty line.
        while (fromIndex < csvData.length())
        {
            int newIndex = csvData.indexOf('\n', fromIndex);
            String line;
            if (newIndex != -1)
            {
                // trim also removes a carriage return, so lines that end in "\r\n" split the same
                // way as lines that end in "\n".
                line = csvData.substring(fromIndex, newIndex).trim();
                fromIndex = newIndex + 1;
            }
            else
            {
                line = csvData.substring(fromIndex).trim();
                fromIndex = csvData.length();
            }
            List<String> il = TextUtil.csvSplit(line);
            // Lines with fewer than two fields, such as blank lines, are skipped. Items that
            // buildItem rejects with null are dropped as well.
            if (il.size() > 1)
            {
                SecretItem item = SecretItem.buildItem(il, isDecrypted);
                if (item != null)
                {
                    ret.add(item);
                }
            }
        }
        return ret;
    }

    public static String createCSVEntry(String type, String title, String category, long modifiedAt, PlainData plainData)
    {
        StringBuilder sb = new StringBuilder();
        // A modifiedAt of 0 means no timestamp was given, so the current time is used instead.
        if(modifiedAt == 0)
        {
            modifiedAt = (new Date()).getTime();
        }
        sb.append(TextUtil.encodeForCsv(type)).append(',');
        sb.append(TextUtil.encodeForCsv(title));
        // With no plainData, the entry holds only the type and title, and the timestamp and
        // category are left out.
        if(plainData != null)
        {
            for(String field : plainData.getFields())
            {
                sb.append(',').append(TextUtil.encodeForCsv(field));
            }
            sb.append(',').append(TextUtil.encodeForCsv(Formats.dateFormatterCsv.format(new Date(modifiedAt))));
            sb.append(',').append(TextUtil.encodeForCsv(category));
        }
        return sb.toString();
    }
}
