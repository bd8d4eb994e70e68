/*
 * Maps a file extension string to a drawable resource id, comparing case-insensitively against a
 * fixed list and falling back to the generic file icon.
 */
package com.zaldator.m18mobile;

import android.text.TextUtils;

import com.zaldator.m18base.R;

public class FileTypeIcons {
    public static int iconForExtension(String fileExtension) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the comparisons
        // below.
        if (TextUtils.isEmpty(fileExtension)) {
            return R.drawable.m18base_ic_file_type_file;
        }
        // The constant is the receiver of equalsIgnoreCase, so "PDF", "Pdf" and "pdf" all match.
        // Checks run top to bottom and return on the first match.
        if ("3ds".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_3ds;
        if ("acc".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_acc;
        if ("ai".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_ai;
        if ("avi".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_avi;
        if ("bmp".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_bmp;
        if ("cad".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_cad;
        if ("cdr".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_cdr;
        if ("css".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_css;
        if ("dat".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_dat;
        if ("dll".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_dll;
        if ("doc".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_doc;
        if ("dwg".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_dmg;
        if ("eps".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_eps;
        // The words "file" and "folder" are accepted as input values too, not only real
        // extensions.
        if ("file".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_file;
        if ("fla".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_fla;
        if ("flv".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_flv;
        if ("folder".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_folder;
        if ("gif".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_gif;
        if ("html".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_html;
        if ("indd".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_indd;
        if ("iso".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_iso;
        // Only the exact spellings listed match. "jpeg", "htm", "docx", or any value with a
        // leading dot such as ".pdf", fall through to the default below.
        if ("jpg".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_jpg;
        if ("js".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_js;
        if ("midi".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_midi;
        if ("mov".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_mov;
        if ("mp3".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_mp3;
        if ("mpg".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_mpg;
        if ("pdf".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_pdf;
        if ("php".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_php;
        if ("png".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_png;
        if ("ppt".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_ppt;
        if ("ps".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_ps;
        if ("psd".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_psd;
        if ("raw".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_raw;
        if ("sql".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_sql;
        if ("svg".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_svg;
        if ("tif".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_tif;
        if ("txt".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_txt;
        if ("wmv".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_wmv;
        if ("xls".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_xls;
        if ("xml".equalsIgnoreCase(fileExtension))
            return R.drawable.m18base_ic_file_type_xml;
        // Any non-empty value not listed above gets the same icon as the empty case.
        return R.drawable.m18base_ic_file_type_file;
    }
}
