package com.obdemex.orator.utils;

import android.text.TextUtils;

public class SM {

    /**
     * Метод для удаления лишних символов и букв с искажённым звучанием
     *
     * @param buffer - текст из файла или по умолчанию
     * @return обработанный текст без пробелов
     */
    public static String processDefaultText(String buffer) {
        // Spaces are removed before punctuation, so the result is one continuous string with the
        // listed characters dropped and one character replaced.
        buffer = buffer.toLowerCase().trim()
                .replaceAll(" ", "")
                .replaceAll("\\p{Punct}", "")
                .replaceAll("[\u0439\u0443\u0435\u044a\u044b\u0430\u043e\u0451\u044f\u0438\u044c\u044ea\u044d\u044e]", "")
                .replaceAll("[\u0437]", "\u0441");

        return buffer;
    }


    /***
     * Метод для удаления лишних символов и букв с искажённым звучанием из записи
     * @param buffer текст из записи
     * @return массив
     */
    public static String[] processRecordText(String buffer) {

        // Unlike processDefaultText, spaces are kept and nothing is trimmed, so leading or doubled
        // spaces give empty words, which indexOf always finds at position 0.
        buffer = buffer.toLowerCase()
                .replaceAll("\\p{Punct}", "")
                .replaceAll("[\u0439\u0443\u0435\u044a\u044b\u0430\u043e\u0451\u044f\u0438\u044c\u044ea\u044d\u044e]", "")
                .replaceAll("[\u0437]", "\u0441");

        return buffer.split(" ");
    }


    /***
     * Метод проверки на допустимую степень схожести по умолчанию (90%)
     *
     * @param recordText массив слов, полученный из записи
     * @param variations вариации фраз, при обходе которых может появиться ошибка
     * @return true, если схожесть выше допустимой
     */
    public static Boolean checkSpeech(String[] recordText, String[] variations) {
        return checkSpeech(recordText, variations, 90);
    }


    /***
     * Метод проверки на звуковой неуд
     *
     * @param recordText массив слов, полученный из записи
     * @param variations вариации фраз, при обходе которых может появиться ошибка
     * @param accuracy минимальная допустимая степень схожести в процентах
     * @return true, если схожесть выше допустимой
     */
    public static Boolean checkSpeech(String[] recordText, String[] variations, Integer accuracy) {

        Float bestAccuracy = 0f;

        String recordWithoutSpaces = TextUtils.join("", recordText);

        for (String variation : variations) {

            // Tolerance is one eighth of the variation length, rounded: a 40-character variation
            // accepts a joined record of 35 to 45 characters.
            if (recordWithoutSpaces.length() < variation.length() - Math.round(variation.length() / 8f)
                    || recordWithoutSpaces.length() > variation.length() + Math.round(variation.length() / 8f)) {
                continue;
            }

            Float countErrors = 0f;
            Float recordTextCount = (float) recordText.length;
            Float variationLength = (float) variation.length();
            String restOfVariation = variation;
            int currentCount = 0;
            // Words must appear in order, since each match cuts the variation after it.
            for (String record : recordText) {

                int i = restOfVariation.indexOf(record);
                if (i == -1) {
                    L.d("error word = " + record);
                    L.d("error variation = " + restOfVariation);
                    countErrors++;
                } else {
                    L.d("before variation = " + restOfVariation);
                    restOfVariation = restOfVariation.substring(i + record.length());
                    L.d("after variation = " + restOfVariation);
                }
                currentCount++;

                if (recordTextCount == currentCount) {
                    L.d("variation = " + variation);
                    L.d("countErrors = " + countErrors);
                    L.d("restOfVariation.length() = " + restOfVariation.length());
                    L.d("restOfVariation = " + restOfVariation);

                    // Four words with one miss give a = 75; 10 of 40 characters left unmatched
                    // give b = 75, so the score is 75.
                    Float a = (100f - countErrors / recordTextCount * 100f);
                    Float b = (100f - restOfVariation.length() / variationLength * 100f);
                    bestAccuracy = Math.max(bestAccuracy, (a + b) / 2);

                    L.d("bestAccuracy = " + bestAccuracy);
                }
            }
        }

        // Strictly greater, so a score equal to accuracy fails; with no variation scored it stays
        // 0 and fails.
        if (bestAccuracy > accuracy) {
            return true;
        } else {
            return false;
        }
    }

}
