/*
 * File-name filter whose test is chosen by the type set at construction. Type 0 delegates to
 * ErrorReportHandler.c. Any other value accepts only entries that are directories.
 */
package app.report.filters;

import com.facebook.internal.instrument.errorreport.ErrorReportHandler;

import group.flowbird.mpp.translation.TranslationService;

import java.io.File;
import java.io.FilenameFilter;

public final class ReportFilenameFilter implements FilenameFilter {
    public final int type;

    public ReportFilenameFilter(int i) {
        this.type = i;
    }

    @Override
    public final boolean accept(File file, String str) {
        switch (this.type) {
            case 0:
                return ErrorReportHandler.c(file, str);
            default:
                int i = TranslationService.STATUS_RUNNING;
                // The entry is resolved against its parent directory, because the name on its own
                // is relative. For example, parent /a with name b is checked as /a/b.
                return new File(file, str).isDirectory();
        }
    }
}
