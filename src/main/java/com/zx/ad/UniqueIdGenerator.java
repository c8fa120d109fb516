/*
 * Static helpers that build string ids from the current time or a random UUID, each followed by a
 * two-digit random number. The reward manager uses generateIdWithUUIDExtra for each slot's
 * gromoreExtra value.
 */
package com.zx.ad;

import java.util.UUID;

public class UniqueIdGenerator {
    /**
     * 为GroupId创建唯一ID
     * @return String 时间戳后几位加两位随机数
     */
    public static String generateIdForAdGroupId() {
        long timestamp = System.currentTimeMillis();
        int random = (int) (Math.random() * 100); // 添加随机数来增加唯一性
        // substring(7) drops the first seven digits: for a 13-digit value like 1234567890123 it
        // keeps 890123, and a random 7 is padded to 07, giving 89012307.
        return String.format("%s%02d", String.valueOf(timestamp).substring(7), random);
    }

    /**
     * 为KS创建唯一ID
     * @return String 以ks开头，时间戳后几位加两位随机数
     */
    public static String generateIdForKS() {
        long timestamp = System.currentTimeMillis();
        int random = (int) (Math.random() * 100); // 添加随机数来增加唯一性
        // Same time-based digits as generateIdForAdGroupId, with "ks" in front.
        return String.format("ks%s%02d", String.valueOf(timestamp).substring(7),random);

    }

    /**
     * 创建以ks开头、带UUID前6位的唯一ID
     */
    public static String generateIdWithUUID() {
        UUID uuid = UUID.randomUUID();
        int random = (int) (Math.random() * 100); // 添加随机数来增加唯一性

        // Keeps the first six characters of the UUID text, all hex digits from its first group, so
        // the result is "ks", six hex characters and two digits.
        return String.format("ks%s%02d", uuid.toString().substring(0, 6), random);
    }
    /**
     * 创建以zx开头、带完整UUID的唯一ID
     */
    public static String generateIdWithUUIDZX() {
        UUID uuid = UUID.randomUUID();
        int random = (int) (Math.random() * 100); // 添加随机数来增加唯一性

        // Uses the full 36-character UUID text, hyphens included, between "zx" and the two digits.
        return String.format("zx%s%02d", uuid.toString(), random);
    }
    /**
     * 为穿山甲穿插参数（gromoreExtra）创建唯一ID
     */
    public static String generateIdWithUUIDExtra() {
        UUID uuid = UUID.randomUUID();
        int random = (int) (Math.random() * 100); // 添加随机数来增加唯一性

        return String.format("extra%s%02d", uuid.toString(), random);
    }


}
