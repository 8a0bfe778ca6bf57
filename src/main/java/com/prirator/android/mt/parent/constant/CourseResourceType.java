/*
 * Describes the kinds of classroom resource record. Each constant pairs a string value, a display
 * priority, a numeric type code matching the list in the comment, and a string resource id for its
 * label. Lookups start from the type code: toString returns the string value and parse returns the
 * constant, and both return null for an unknown code.
 */
package com.prirator.android.mt.parent.constant;

import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;

public enum CourseResourceType
{
    // (0 普通资源，1 教学课件，2 随堂练习，3 答题抢答，4 投票情况，5 实物投影，6 黑板手写)

    ANSWER_RACE("AnswerRace", 7, 3, R.string.answer_race), VOTES("Votes", 6, 4, R.string.votes), TEACHING_COURSE_WARE(
            "TeachingCourseware", 5, 1, R.string.teaching_course_ware), CLASS_EXERCISE("ClassroomPractice", 4, 2,
            R.string.class_exercise), WEB_RESOURCES("WebResources", 3, 0, R.string.web_resource), BLACKBOARD_HANDWRITING(
            "HandwritingOnBlackboard", 2, 6, R.string.blackboard_handwriting), PHYSICAL_PROJECTION(
            "PhysicalProjection", 1, 5, R.string.physical_projection);

    private String value;

    private int type;

    private int priority;
    
    private int name;

    /**
     * The arguments are value, priority, type, name. In ANSWER_RACE("AnswerRace", 7, 3, ...), 7 is
     * the priority and 3 is the type that parse and toString match.
     */
    private CourseResourceType(String value, int priority, int type, int name)
    {
        this.value = value;
        this.type = type;
        this.priority = priority;
        this.name = name;
    }

    public String getValue()
    {
        return this.value;
    }
    
    public int getName()
    {
        return this.name;
    }

    public int getPriority()
    {
        return priority;
    }

    public int getType()
    {
        return type;
    }

    public static String toString(int type)
    {
        for (CourseResourceType cr : CourseResourceType.values())
        {
            if (cr.getType() == type)
            {
                return cr.getValue();
            }
        }

        return null;
    }

    public static CourseResourceType parse(int type)
    {
        CourseResourceType[] courseResourceType = CourseResourceType.values();
        for (CourseResourceType item : courseResourceType)
        {
            if (item.getType() == type)
            {
                return item;
            }
        }
        return null;
    }
    
    public String getNameString()
    {
    	// Resolves the label through the application context, so MTApplication's context must be
    	// available when this runs.
    	return MTApplication.getContext().getResources().getString(getName());
    }
}
