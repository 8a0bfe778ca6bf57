/*
 * Maps a file-name suffix to a pair of drawable resource ids, a small and a big attachment icon,
 * for five document kinds. The constructor strips dots from the suffix and classifies it at once.
 * The first letter picks a branch, and a case-insensitive match against a fixed list of extensions
 * sets the type. Both icon getters return -1 when nothing matched.
 */
package com.prirator.android.mt.parent.bean.annex;

import com.prirator.android.mt.parent.R;

public class AnnexType {
    /**
     * Each constant carries its small and big icon ids, set once by the constructor and read
     * through the two getters.
     */
    public enum Type {
        WORD(R.drawable.assignment_attachment_icon_word, R.drawable.assignment_attachment_icon_detail_word),
        PPT(R.drawable.assignment_attachment_icon_ppt, R.drawable.assignment_attachment_icon_detail_ppt),
        PDF(R.drawable.assignment_attachment_icon_pdf, R.drawable.assignment_attachment_icon_detail_pdf),
        TXT(R.drawable.assignment_attachment_icon_txt, R.drawable.assignment_attachment_icon_detail_txt),
        EXCEL(R.drawable.assignment_attachment_icon_excel, R.drawable.assignment_attachment_icon_detail_excel);

        int small_icon_resid;
        int big_icon_resid;

        Type(int small_res_id, int big_res_id) {
            small_icon_resid = small_res_id;
            big_icon_resid = big_res_id;
        }

        int getSmallIconResId() {
            return small_icon_resid;
        }

        int getBigIconResId() {
            return big_icon_resid;
        }
    }

    private String suffix;
    private Type type;

    public AnnexType(String suffix) {
        // Every dot is removed, not only a leading one: ".DOCX" becomes "DOCX", but "a.b.pdf"
        // becomes "abpdf", whose first letter 'a' matches no branch, so type stays null.
        this.suffix = suffix.replace(".", "");
        initType();
    }

    private void initType() {

        if (this.suffix == null || this.suffix.isEmpty())
            return;
        // The first letter only narrows the choice; the full suffix must still match one of the
        // lists, so "dat" reaches the 'd' branch yet leaves type null.
        switch (Character.toLowerCase(suffix.charAt(0))) {
            case 'd':
                if (isWord())
                    type = Type.WORD;
                break;
            case 'p':
                // PDF and PowerPoint suffixes both start with 'p', so this branch tries the single
                // PDF name first and then the PowerPoint list.
                if (isPdf())
                    type = Type.PDF;
                else if (isPPt())
                    type = Type.PPT;
                break;
            case 't':
                if (isTxt())
                    type = Type.TXT;
                break;
            case 'x':
                if (isExcel())
                    type = Type.EXCEL;
                break;
        }
    }

    public int getMatchIcon() {
        // Callers get -1 for an empty or unknown suffix and need to test for it before using the
        // value as a resource id.
        return type == null ? -1 : type.getSmallIconResId();
    }

    public int getMatchIconBig() {
        return type == null ? -1 : type.getBigIconResId();
    }

    private boolean isWord() {
        return "doc".equalsIgnoreCase(suffix)
                || "docx".equalsIgnoreCase(suffix)
                || "docm".equalsIgnoreCase(suffix)
                || "dotx".equalsIgnoreCase(suffix)
                || "dotm".equalsIgnoreCase(suffix)
        ;
    };

    private boolean isPPt() {
        return "ppt".equalsIgnoreCase(suffix)
                || "pptx".equalsIgnoreCase(suffix)
                || "pptm".equalsIgnoreCase(suffix)
                || "ppsx".equalsIgnoreCase(suffix)
                || "ppsm".equalsIgnoreCase(suffix)
                || "potx".equalsIgnoreCase(suffix)
                || "potm".equalsIgnoreCase(suffix)
                || "ppam".equalsIgnoreCase(suffix)
        ;
    };

    private boolean isExcel() {
        return "xls".equalsIgnoreCase(suffix)
                || "xlsx".equalsIgnoreCase(suffix)
                || "xlsm".equalsIgnoreCase(suffix)
                || "xltx".equalsIgnoreCase(suffix)
                || "xltm".equalsIgnoreCase(suffix)
                || "xlsb".equalsIgnoreCase(suffix)
                || "xlam".equalsIgnoreCase(suffix)
        ;
    };

    private boolean isPdf() {
        return "pdf".equalsIgnoreCase(suffix);
    };

    private boolean isTxt() {
        return "txt".equalsIgnoreCase(suffix);
    };
}
