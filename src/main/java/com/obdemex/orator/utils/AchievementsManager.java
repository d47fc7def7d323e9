/*
 * Grants each achievement once. addNewAchievement looks the icon key up in Realm and, only when no
 * record exists, stores a new one whose name and text come from the fixed table built by
 * getAchievements. The returned flag tells the caller whether the achievement was newly granted on
 * this call.
 */
package com.obdemex.orator.utils;

import com.obdemex.orator.model.Achievements;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

public class AchievementsManager {

    /**
     * Returns true only on the first call for a given icon; later calls find the stored row and
     * return false without opening a transaction.
     */
    public static Boolean addNewAchievement(String icon) {
        Boolean needSaveAchievement = false;

        Map<String, String[]> achievements = getAchievements();
        Realm realm = Realm.getDefaultInstance();
        Achievements realmAchievement = realm.where(Achievements.class).equalTo("icon", icon).findFirst();
        if(realmAchievement == null) {
            needSaveAchievement = true;
            realm.beginTransaction();
            Achievements achievement = realm.copyToRealm(new Achievements());
            achievement.setIcon(icon);
            // The icon must be a key of the table: an unknown key makes get return null, and
            // indexing it throws while the transaction is still open.
            achievement.setName(achievements.get(icon)[0]);
            achievement.setText(achievements.get(icon)[1]);
            realm.commitTransaction();
        }
        realm.close();

        return needSaveAchievement;
    }

    /**
     * Builds a fresh map on every call; each value is a two-element array with the display name at
     * index 0 and the description at index 1, which may be empty.
     */
    public static Map<String, String[]> getAchievements() {
        Map<String, String[]> achievements = new HashMap<>();
        achievements.put("achievement_diction_start", new String[]{"За первую скороговорку",""});
        achievements.put("achievement_memory_start", new String[]{"За первый стих",""});
        achievements.put("achievement_diction_speed1", new String[]{"Нечеловеческая скорость","Скороговорка быстрее 2 сек."});
        achievements.put("achievement_diction_mistakes3", new String[]{"Абсолютная точность","В скороговорке не допущено ошибок."});
        achievements.put("achievement_diction_fortitude1", new String[]{"Особенная сила духа","3 тренировки подряд"});
        achievements.put("achievement_diction_fortitude2", new String[]{"Непоколебимая сила духа","5 тренировок подряд"});
        achievements.put("achievement_diction_fortitude3", new String[]{"Иключительная сила духа","7 тренировок подряд"});

        return achievements;
    }
}
