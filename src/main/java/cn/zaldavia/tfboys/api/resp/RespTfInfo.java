/*
 * Response holding three FamilyIntro entries: familyinfo, idea and culture.
 */
package cn.zaldavia.tfboys.api.resp;

import cn.zaldavia.tfboys.entity.FamilyIntro;

public class RespTfInfo extends RespBase {
	public FamilyIntro familyinfo;
	public FamilyIntro idea;
	public FamilyIntro culture;
}
