package app.team;

import model.Member;

/**
 * One row of a team's member list: the member, their role in the team, and the state of their
 * membership (3 while pending).
 */
public final class MemberRow {
    public final Member member;
    public final int role;
    public int status;

    public MemberRow(Member member, int role, int status) {
        this.member = member;
        this.role = role;
        this.status = status;
    }
}
