/*
 * Chooses which Ration from the loaded config to show next. loadConfig pulls the ration list and
 * Extra settings from the config center, and nextRation rebuilds a candidate list on each call,
 * keeps the adFirst type aside, moves the last shown type to the tail when improveClick is on,
 * then picks by weight or by priority. The fields curPriority, lastType, lastPriority and
 * improveType carry state between calls; a start call outside type 32 reloads and resets the
 * priority and last-pick marks.
 */
package com.fendedex.sdk.controller;

import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigData;
import com.fendedex.sdk.model.obj.Extra;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * @Description: Ration轮询管理类。
 */
public final class RationManager {

    private ArrayList<Ration> rations = null;
    private SdkConfigData configData;
    /**
     * Type named by the config's adFirst; rations of this type are kept out of the candidates and
     * returned directly only on a start call. -1 until an Extra is loaded.
     */
    private int firstType = -1;
    /**
     * Priority of the last ration picked by priority; pickByPriority returns the first candidate
     * above it, and -1 lets any non-negative priority through.
     */
    private int curPriority = -1;
    private Ration currentRation = null;
    private int typeCount = 0;
    /**
     * Type and priority of the last weighted pick; on non-start calls the ration matching both is
     * left out of the candidates.
     */
    private int lastType = -1;
    private int lastPriority = -1;
    /**
     * Set from extra.improveClick == 1; when on, a start call pushes the previously shown type to
     * the end of the candidates.
     */
    private boolean improveClick = false;
    private int improveType;
    private ArrayList<Ration> candidates = null;

    private SdkConfigCenter configCenter;

    /**
     * 构造Ration轮询列表管理器
     * @param configCenter 目标配置
     */
    public RationManager(SdkConfigCenter configCenter) {
        if (configCenter != null) {
            this.configCenter = configCenter;
            this.loadConfig(configCenter);
        }
    }

    private void loadConfig(SdkConfigCenter configCenter) {
        if (configCenter == null || configCenter.adsMogoConfigDataList == null) {
            return;
        }
        // Type 32 takes getCurConfigData, all others getConfigData(true); a null data set leaves
        // the previous rations and settings in place.
        if (configCenter.getAdType() == 32) {
            configData = configCenter.adsMogoConfigDataList.getCurConfigData();
        } else {
            configData = configCenter.adsMogoConfigDataList.getConfigData(true);
        }
        if (configData == null) {
            return;
        }
        rations = configData.getList();
        Extra extra = configData.getExtra();
        if (extra != null) {
            firstType = extra.adFirst;
            improveClick = extra.improveClick == 1;
        }
        typeCount = countTypes(rations);
        improveType = -1;
    }

    /**
     * 下一个Ration对象
     * @param isStart 是否是刚载入
     */
    public final Ration nextRation(boolean isStart) {
        Ration nextRation = null;
        // A start call reloads the config, except for type 32, and clears the priority and
        // last-pick marks so the rotation starts over.
        if (configCenter.getAdType() != 32 && isStart) {
            this.loadConfig(this.configCenter);
            if (configData != null) {
                rations = configData.getList();
                Extra extra = configData.getExtra();
                if (extra != null) {
                    firstType = extra.adFirst;
                    improveClick = extra.improveClick == 1;
                }
                if (rations != null) {
                    typeCount = countTypes(rations);
                }
            }
            lastType = -1;
            lastPriority = -1;
            curPriority = -1;
        }
        // Runs after the reload, which set improveType to -1, so only the type shown just before
        // this start call is pushed back.
        if (improveClick && isStart && currentRation != null) {
            improveType = currentRation.type;
        }
        if (candidates != null && candidates.size() > 0) {
            candidates.clear();
        }
        candidates = null;
        candidates = new ArrayList<Ration>();
        ArrayList<Ration> movedRations = null;
        Ration topRation = null;
        int weightSum = 0;
        
        if (rations != null) {
            for (Ration r : rations) {
                
                int type = r.type;
                int priority = r.priority;
                if (type == firstType) {
                    // Should not put into candidates; as no duplication.
                    topRation = r;
                } else if (isStart || (!(lastType == type && lastPriority == priority))) {
                    if (improveType == r.type && rations.size() != 1 && typeCount != 1) {
                        if (movedRations == null) {
                            movedRations = new ArrayList<Ration>();
                        }
                        movedRations.add(r);
                    } else {
                        candidates.add(r);
                        // Only candidates that stay in the main list add to weightSum, so moved
                        // rations can be picked by priority but never by weight.
                        weightSum += r.weight;
                    }
                }
            }
        }
        if (movedRations != null && movedRations.size() > 0) {
            int candiSize = candidates.size();
            int tailPriority = 0;
            if (candiSize > 0) {
                // 取候选列表末尾Ration的Priority值
                tailPriority = candidates.get(candiSize - 1).priority;
            }
            // 把上次展示类型的Ration依次追加到尾部
            for (Iterator<Ration> it = movedRations.iterator(); it.hasNext();) {
                Ration tmpRation = it.next();
                // Renumbers moved rations after the tail: with candidate priorities 1, 2, 3 and
                // two moved rations they become 4 and 5, or 1 and 2 with no other candidates. The
                // Ration objects themselves change, so rations holds the new values too.
                tmpRation.priority = ++tailPriority;
                candidates.add(tmpRation);
            }
            movedRations.clear();
        }
        // Null is returned, and currentRation kept, only when there are neither candidates nor a
        // first-type ration.
        if (candidates.size() > 0 || topRation != null) {
            if (topRation != null) {
                if (isStart) {
                    // 刚载入时返回adFirst指定的Ration
                    currentRation = topRation;
                } else {
                    // 上一次是首选Ration时按权重选取，否则按优先级选取
                    if (weightSum > 0 && currentRation != null && currentRation.type == topRation.type) {
                        // After the first-type ration was shown, the next pick is weighted if any
                        // candidate has weight, and that pick is remembered so the next non-start
                        // call skips it.
                        currentRation = pickByWeight(candidates, weightSum);
                        lastType = currentRation.type;
                        lastPriority = currentRation.priority;
                    } else {
                        // pickByPriority may find nothing above curPriority and return null;
                        // curPriority then stays as it was and null is returned.
                        currentRation = pickByPriority(candidates, curPriority);
                        if (currentRation != null) {
                            curPriority = currentRation.priority;
                        }
                    }
                }
            } else {
                // Without a first-type ration, weights decide only the pick on a start call; later
                // calls step through priorities.
                if (isStart && weightSum > 0) {
                    currentRation = pickByWeight(candidates, weightSum);
                    lastType = currentRation.type;
                    lastPriority = currentRation.priority;
                } else {
                    currentRation = pickByPriority(candidates, curPriority);
                    if (currentRation != null) {
                        curPriority = currentRation.priority;
                    }
                }
            }
            nextRation = currentRation;
        }
        return nextRation;
    }

    /**
     * Counts distinct types by using their string form as map keys; null entries are skipped and a
     * null list gives 0.
     */
    private static int countTypes(ArrayList<Ration> rations) {
        HashMap typeMap = new HashMap();
        if (rations != null) {
            for(Ration ration : rations){
                if (ration != null) {
                    typeMap.put("" + ration.type, "" + ration.type);
                }
            }
        }
        return typeMap.size();
    }

    /**
     * @Title: pickByPriority
     * @Description: 根据Priority挑出第一个priority>idx的Ration
     * @param rations
     * @param idx
     * @return Ration
     */

    private static Ration pickByPriority(ArrayList<Ration> rations, int idx) {
        L.d_developer("Zentra SDK", "rotate by Priority");
        L.d_developer("Zentra SDK", "curPriority is:" + idx);
        Ration result = null;
        for (Iterator<Ration> it = rations.iterator(); it.hasNext();) {
            Ration ration = it.next();
            // Returns the first candidate in list order whose priority exceeds idx, so stepping
            // upward relies on the list being sorted by priority; priorities 1, 2, 3 with idx 1
            // give the ration with 2.
            if (ration.priority > idx) {
                result = ration;
                break;
            }
        }
        return result;
    }

    /**
     * @Title: pickByWeight
     * @Description: 根据权重轮询Ration
     * @param rations
     * @param weightSum
     * @return Ration
     */

    private Ration pickByWeight(ArrayList<Ration> rations, int weightSum) {
        Ration result = null;
        // Dart from 1 to weightSum inclusive, so the sum must be positive; with weights 3 and 1 a
        // dart of 1 to 3 picks the first ration and 4 the second.
        int weightRan = new Random().nextInt(weightSum) + 1;
        L.d_developer("Zentra SDK", "rotate by Weight");
        L.d_developer("Zentra SDK", "dart is <" + weightRan + "> of <" + weightSum + ">");
        int hitTotal = 0;
        for (Iterator<Ration> it = rations.iterator(); it.hasNext();) {
            Ration ration = it.next();
            hitTotal += ration.weight;
            if (hitTotal >= weightRan) {
                result = ration;
                break;
            }
        }
        return result;
    }

    /**
     * @Title: reload
     * @Description: 重新加载配置
     */

    public final void reload() {
        if (configCenter != null) {
            this.loadConfig(configCenter);
        }
    }

    /**
     * @Title: hasValidRations
     * @Description: 是否有有效的Ration
     * @return boolean
     */

    public final boolean hasValidRations() {
        boolean result = false;
        try {
            // True when a ration list is loaded and non-empty, without checking its entries.
            if (rations != null && rations.size() > 0) {
                result = true;
            }
        } catch (Exception err) {
            L.e("Zentra SDK", "rationManager isHaveValidRations err:" + err);
        }
        return result;
    }
}
