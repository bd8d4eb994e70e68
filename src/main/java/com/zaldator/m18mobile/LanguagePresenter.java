/*
 * Presents the four language choices and applies the chosen one. getLanguages builds a fixed list
 * and marks the entry matching the cached app locale. onLanguageSelected writes the new locale to
 * the in-memory cache, persists it and updates the message parser's locale. It then tells the view
 * the language changed, first showing a business-entity dialog when the current user has any
 * entities.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.zaldator.m18core.R;
import com.zaldator.m18core.bean.AppLocale;
import com.zaldator.m18core.bean.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguagePresenter implements LanguageContract {

    public LanguageView view;
    /**
     * Used to read string resources and to persist the locale.
     */
    public Context context;

    public LanguagePresenter(LanguageView view, Context context) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onCreate(Bundle bundle) {

    }

    @SuppressLint("CheckResult")
    @Override
    public void onLanguageSelected(Language language) {
        // Selecting the already-checked entry does nothing, so no save or view refresh happens.
        if (language == null) return;

        if (!language.isCheck()) {
            final AppLocale appLocale = language.getAppLocale();

            // Cache, stored copy and parser are updated before any dialog is shown, so they
            // already hold the new locale whether the dialog later emits or errors.
            final AppCache appCache = AppCache.INSTANCE;
            appCache.updateAppLocale(appLocale);
            AppDataSync.saveLocale(context, appLocale);
            ModuleMessParser.updateLocale(appLocale.locale());

            if (!LocaleUtils.getBusinessEntities(appCache.getUser()).isEmpty()) {
                final SelectDialog selectDialog = new SelectDialog(view.getString(R.string.m18core_name_select_business_entity));
                selectDialog.setItems(LocaleUtils.getBusinessEntities(appCache.getUser()));
                // Both the dialog's emitted value and its error end in view.onLanguageChanged, so
                // the view is refreshed either way.
                selectDialog.show(view.getContext())
                        .subscribe(aBoolean -> {
                            this.onLanguageConfirmed(aBoolean);
                        }, new ErrorConsumer() {
                            @Override
                            public void onError(Throwable e) {
                                view.onLanguageChanged();
                            }
                        });
            } else {
                view.onLanguageChanged();
            }
        }
    }

    /**
     * The emitted value is ignored; any value refreshes the view.
     */
    private void onLanguageConfirmed(Boolean aBoolean) throws Exception {
        this.view.onLanguageChanged();
    }

    @Override
    public List<Language> getLanguages() {
        // The system entry uses a default AppLocale and takes its label from resources; the other
        // labels are written in their own language.
        final Language system = new Language(
                context.getString(R.string.m18core_language_following_system),
                new AppLocale(),
                R.string.m18core_language_following_system,
                0,
                false
        );

        final Language english = new Language(
                "English",
                new AppLocale(Locale.ENGLISH),
                R.string.m18core_language_en,
                1,
                false
        );

        final Language simplifiedChinese = new Language(
                "简体中文",
                new AppLocale(Locale.SIMPLIFIED_CHINESE),
                R.string.m18core_language_cn,
                2,
                false
        );

        final Language traditionalChinese = new Language(
                "繁體中文",
                new AppLocale(Locale.TRADITIONAL_CHINESE),
                R.string.m18core_language_zh,
                3,
                false
        );


        // At most one entry is checked, tested in the order system, English, traditional, then
        // simplified Chinese; if the cached locale matches none, nothing is checked.
        final AppLocale appLocale = AppCache.INSTANCE.getAppLocale();

        if (LocaleUtils.isSameLocale(appLocale, system.getAppLocale())) {
            system.setCheck(true);
        } else if (LocaleUtils.isSameLocale(appLocale, english.getAppLocale())) {
            english.setCheck(true);
        } else if (LocaleUtils.isSameLocale(appLocale, traditionalChinese.getAppLocale())) {
            traditionalChinese.setCheck(true);
        } else if (LocaleUtils.isSameLocale(appLocale, simplifiedChinese.getAppLocale())) {
            simplifiedChinese.setCheck(true);
        }

        // Returned in the order system, English, simplified, then traditional Chinese, which
        // differs from the check order above.
        final List<Language> languages = new ArrayList<>();
        languages.add(system);
        languages.add(english);
        languages.add(simplifiedChinese);
        languages.add(traditionalChinese);

        return languages;
    }

}
