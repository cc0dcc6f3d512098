/*
 * Pushes skill runtime data by handing the parameter map straight to SkillRuntimeDataServiceHelper
 * and returning its result map unchanged.
 */
package kd.fi.fatvs.service;

import java.util.Map;

import kd.fi.fatvs.business.skill.helper.SkillRuntimeDataServiceHelper;

/**
 * 技能运行时数据推送服务
 */
public class SkillDataServiceImpl implements ISkillDataService {

    @Override
    public Map<String, Object> pushRuntimeData(Map<String, Object> params) {
        return SkillRuntimeDataServiceHelper.pushRuntimeData(params);
    }
}
